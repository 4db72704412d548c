/*
 * Gives the current guest of a room one more guest keycard, limited by a per-room key allowance.
 * handle defers the work and finds the room on the controller at the sent position. It requires
 * that the room is rented and that the sender is its current guest, then asks the room whether
 * more keys may be issued. The keycard carries the hotel name, room id and name, the guest's id
 * and name, the rental end time and the controller position. After handing the key over, it raises
 * the room's issued count, marks the controller changed and sends a block update.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.item.KeycardItem;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DuplicateKeyPacket {

	private final BlockPos controllerPos;
	private final String roomId;

	public DuplicateKeyPacket(BlockPos controllerPos, String roomId) {
		this.controllerPos = controllerPos;
		this.roomId = roomId;
	}

	public static void encode(DuplicateKeyPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.roomId);
	}

	public static DuplicateKeyPacket decode(FriendlyByteBuf buf) {
		return new DuplicateKeyPacket(buf.readBlockPos(), buf.readUtf());
	}

	public static void handle(DuplicateKeyPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) return;

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				RoomData room = controller.getRoom(msg.roomId);
				if (room == null) {
					player.displayClientMessage(Component.literal("Room not found"), true);
					return;
				}

				// Owners are not let through here, unlike checkout; only the sender whose UUID
				// equals the current guest may get a duplicate.
				if (!room.isRented() || !player.getUUID().equals(room.getCurrentGuest())) {
					player.displayClientMessage(Component.literal("You are not renting this room"), true);
					return;
				}

				// Check if more keys can be issued
				if (!room.canIssueMoreKeys()) {
					int maxKeys = MiroZoConfig.MAX_KEYS_PER_ROOM.get();
					player.displayClientMessage(Component.literal("Maximum keys reached (" + maxKeys + "/" + maxKeys + ")"), true);
					return;
				}

				// Create a new guest key
				ItemStack guestKey = KeycardItem.createKeycard(
						controller.getHotelName(),
						msg.roomId,
						room.getRoomName(),
						player.getUUID(),
						player.getName().getString(),
						room.getRentalEndTime(),
						msg.controllerPos,
						true  // isGuestKey
				);

				// If the inventory cannot take the whole stack, the remainder is dropped at the
				// player rather than lost.
				if (!player.getInventory().add(guestKey)) {
					player.drop(guestKey, false);
				}

				// Track the new key issuance
				room.incrementKeyCount();
				// The count was raised just before this, so marking the controller changed here is
				// what lets the new total be saved.
				controller.setChanged();
				player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

				// Read after incrementKeyCount, so the shown count already includes the key just
				// given.
				int currentKeys = room.getIssuedKeyCount();
				int maxKeys = MiroZoConfig.MAX_KEYS_PER_ROOM.get();
				player.displayClientMessage(Component.literal("Guest key created (" + currentKeys + "/" + maxKeys + ")"), true);
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
