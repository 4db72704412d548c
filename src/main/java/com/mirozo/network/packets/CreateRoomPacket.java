/*
 * Sends a room-creation request (room number, type and daily price) from the client to the server,
 * where it is applied to the hotel controller at the given position. handle defers the work and
 * silently ignores positions that hold no hotel controller. Only the owner may proceed, and the
 * controller is asked to create the room. A non-null result counts as success: the controller is
 * marked changed, a block update is sent and a chat message names the room.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CreateRoomPacket {

	private final BlockPos controllerPos;
	private final String roomNumber;
	private final RoomType roomType;
	private final long pricePerDay;

	public CreateRoomPacket(BlockPos controllerPos, String roomNumber, RoomType roomType, long pricePerDay) {
		this.controllerPos = controllerPos;
		this.roomNumber = roomNumber;
		this.roomType = roomType;
		this.pricePerDay = pricePerDay;
	}

	/**
	 * The enum is written with writeEnum and read back with readEnum of RoomType, so the field
	 * order here and in decode must stay the same.
	 */
	public static void encode(CreateRoomPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.roomNumber);
		buf.writeEnum(msg.roomType);
		buf.writeLong(msg.pricePerDay);
	}

	public static CreateRoomPacket decode(FriendlyByteBuf buf) {
		return new CreateRoomPacket(buf.readBlockPos(), buf.readUtf(), buf.readEnum(RoomType.class), buf.readLong());
	}

	public static void handle(CreateRoomPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				// Only isOwner is checked, so co-owners are refused with not_owner here.
				if (controller.isOwner(player)) {
					RoomData room = controller.createRoom(msg.roomNumber, msg.roomType, msg.pricePerDay);
					// A null return is the only failure signal; no reason is passed on, so the
					// player just sees create_failed on the action bar.
					if (room != null) {
						controller.setChanged();
						player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);
						player.displayClientMessage(Component.translatable("mirozo.room.created", msg.roomNumber).withStyle(ChatFormatting.GREEN), false);
					} else {
						player.displayClientMessage(Component.translatable("mirozo.room.create_failed").withStyle(ChatFormatting.RED), true);
					}
				} else {
					player.displayClientMessage(Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED), true);
				}
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
