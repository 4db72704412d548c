/*
 * Handles a client request to remove one room from a hotel controller. Only the owner may delete,
 * and a room that is still rented is refused with room_occupied, so a current rental cannot be
 * removed through this path. handle defers the work, looks up the room, removes it, marks the
 * controller changed and sends a block update.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DeleteRoomPacket {

	private final BlockPos controllerPos;
	private final String roomId;

	public DeleteRoomPacket(BlockPos controllerPos, String roomId) {
		this.controllerPos = controllerPos;
		this.roomId = roomId;
	}

	public static void encode(DeleteRoomPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.roomId);
	}

	public static DeleteRoomPacket decode(FriendlyByteBuf buf) {
		return new DeleteRoomPacket(buf.readBlockPos(), buf.readUtf());
	}

	public static void handle(DeleteRoomPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			// If the block at the position is not a hotel controller, the packet is dropped
			// without any message to the player.
			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				if (controller.isOwner(player)) {
					RoomData room = controller.getRoom(msg.roomId);
					if (room != null) {
						if (room.isRented()) {
							player.displayClientMessage(Component.translatable("mirozo.error.room_occupied").withStyle(ChatFormatting.RED), true);
						} else {
							// The name is read before removeRoom so the success message can still
							// show it once the room is gone from the controller.
							String roomName = room.getRoomName();
							controller.removeRoom(msg.roomId);
							controller.setChanged();
							player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);
							player.displayClientMessage(Component.translatable("mirozo.room.deleted", roomName).withStyle(ChatFormatting.GREEN), false);
						}
					} else {
						player.displayClientMessage(Component.translatable("mirozo.error.room_not_found").withStyle(ChatFormatting.RED), true);
					}
				} else {
					player.displayClientMessage(Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED), true);
				}
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
