/*
 * Carries a client's request to check out of a hotel room and applies it on the server. encode and
 * decode move the controller position, room id and early flag in one fixed order. handle defers
 * the work, resolves the controller at that position, and checks that the room exists, is rented
 * and that the sender is its guest or the hotel owner. It then calls processCheckout, marks the
 * controller changed and sends a block update, pays any positive returned amount to a guest and
 * reports the result in chat.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.network.NetworkEvent;
import com.mirozo.util.MoneyUtil;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CheckoutPacket {

	private final BlockPos controllerPos;
	private final String roomId;
	private final boolean earlyCheckout;

	public CheckoutPacket(BlockPos controllerPos, String roomId, boolean earlyCheckout) {
		this.controllerPos = controllerPos;
		this.roomId = roomId;
		this.earlyCheckout = earlyCheckout;
	}

	/**
	 * Write order must match decode exactly: reading the boolean before the string would misparse
	 * the buffer.
	 */
	public static void encode(CheckoutPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.roomId);
		buf.writeBoolean(msg.earlyCheckout);
	}

	public static CheckoutPacket decode(FriendlyByteBuf buf) {
		return new CheckoutPacket(buf.readBlockPos(), buf.readUtf(), buf.readBoolean());
	}

	public static void handle(CheckoutPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			// A null sender means no server player is attached to this packet, so nothing is done.
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				RoomData room = controller.getRoom(msg.roomId);
				if (room == null) {
					player.displayClientMessage(Component.translatable("mirozo.error.room_not_found").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Check if room is rented
				if (!room.isRented()) {
					player.displayClientMessage(Component.translatable("mirozo.error.not_rented").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Check if player is the guest or owner
				boolean isGuest = player.getUUID().equals(room.getCurrentGuest());
				// Both flags can be true at once, for example an owner renting their own room, and
				// then the refund path stays open.
				boolean isOwner = controller.isOwner(player);

				if (!isGuest && !isOwner) {
					player.displayClientMessage(Component.translatable("mirozo.error.not_authorized").withStyle(ChatFormatting.RED), true);
					return;
				}

				String roomName = room.getRoomName();

				// Process checkout with refund if early and configured
				boolean allowRefund = msg.earlyCheckout && isGuest && MiroZoConfig.ALLOW_EARLY_CHECKOUT_REFUND.get();
				long refundAmount = controller.processCheckout(msg.roomId, allowRefund);

				controller.setChanged();
				// The same block state is passed as old and new, so only the controller's changed
				// data is pushed out with flag 3.
				player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

				// Pay refund to player if applicable
				if (refundAmount > 0 && isGuest) {
					MoneyValue refund = MoneyUtil.fromLong(refundAmount);
					MoneyUtil.giveToPlayer(player, refund);
					player.displayClientMessage(Component.translatable("mirozo.checkout.success_with_refund", roomName, MoneyUtil.formatMoney(refundAmount)).withStyle(ChatFormatting.GREEN), false);
				} else {
					player.displayClientMessage(Component.translatable("mirozo.checkout.success", roomName).withStyle(ChatFormatting.GREEN), false);
				}
			} else {
				player.displayClientMessage(Component.translatable("mirozo.error.invalid_controller").withStyle(ChatFormatting.RED), true);
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
