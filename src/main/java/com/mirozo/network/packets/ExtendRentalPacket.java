/*
 * Lets the current guest of a room pay to extend the rental by a number of days. encode and decode
 * handle the three fields in one fixed order. handle checks the day count, the room, that the
 * sender is its current guest, and the configured maximum stay. It then checks the player's funds,
 * takes the money and extends the rental. The payment goes to the online owner or into the
 * controller's balance. Last, the controller is marked changed and a block update is sent.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.network.NetworkEvent;
import com.mirozo.util.MoneyUtil;

import io.github.lightman314.lightmanscurrency.api.money.value.MoneyValue;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ExtendRentalPacket {

	private final BlockPos controllerPos;
	private final String roomId;
	private final int additionalDays;

	public ExtendRentalPacket(BlockPos controllerPos, String roomId, int additionalDays) {
		this.controllerPos = controllerPos;
		this.roomId = roomId;
		this.additionalDays = additionalDays;
	}

	public static void encode(ExtendRentalPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.roomId);
		buf.writeInt(msg.additionalDays);
	}

	public static ExtendRentalPacket decode(FriendlyByteBuf buf) {
		return new ExtendRentalPacket(buf.readBlockPos(), buf.readUtf(), buf.readInt());
	}

	public static void handle(ExtendRentalPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			// Rejects zero or negative days, which would give a zero or negative cost; this check
			// comes before any lookup.
			if (msg.additionalDays < 1) {
				player.displayClientMessage(Component.translatable("mirozo.error.invalid_days").withStyle(ChatFormatting.RED), true);
				return;
			}

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				RoomData room = controller.getRoom(msg.roomId);
				if (room == null) {
					player.displayClientMessage(Component.translatable("mirozo.error.room_not_found").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Check if player is the guest
				if (!room.isRented() || !player.getUUID().equals(room.getCurrentGuest())) {
					player.displayClientMessage(Component.translatable("mirozo.error.not_authorized").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Check max days limit
				int maxDays = MiroZoConfig.MAX_RENTAL_DAYS.get();
				int remainingDays = room.getRemainingDays(player.level());

				// The long sum cannot overflow for a huge additionalDays. With 5 days left, 10
				// more and a limit of 14, 15 > 14 is rejected.
				if ((long) remainingDays + msg.additionalDays > maxDays) {
					player.displayClientMessage(Component.translatable("mirozo.error.max_days_exceeded", maxDays).withStyle(ChatFormatting.RED), true);
					return;
				}

				// Calculate cost
				long totalCost = room.getPricePerDay() * msg.additionalDays;
				MoneyValue cost = MoneyUtil.fromLong(totalCost);

				// Check if player has enough money
				if (!MoneyUtil.hasAmount(player, cost)) {
					player.displayClientMessage(Component.translatable("mirozo.error.insufficient_funds").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Take money from player
				if (MoneyUtil.takeFromPlayer(player, cost)) {
					// Extend rental
					room.extendRental(msg.additionalDays);

					// Deposit money based on config
					if (MiroZoConfig.OWNERS_RECEIVE_PAYMENT_IMMEDIATELY.get()) {
						// Pay owner directly if online
						UUID ownerId = controller.getOwnerId();
						// The owner is looked up only when an id exists; a null id leaves owner
						// null and sends the money to the controller.
						ServerPlayer owner = ownerId != null ? player.getServer().getPlayerList().getPlayer(ownerId) : null;
						// Direct payment goes only to an online owner who is not the payer, so an
						// owner extending their own stay does not pay themselves.
						if (owner != null && !owner.getUUID().equals(player.getUUID())) {
							MoneyUtil.giveToPlayer(owner, cost);
							owner.displayClientMessage(Component.translatable("mirozo.payment.received", MoneyUtil.formatMoney(totalCost), room.getRoomName()).withStyle(ChatFormatting.GREEN), false);
						} else {
							// Owner offline or is the player, store in controller
							controller.addMoney(totalCost);
						}
					} else {
						// With immediate payment turned off, the controller's balance always gets
						// the payment.
						controller.addMoney(totalCost);
					}

					// Runs after either payment route, so the changed rental and balance are saved
					// and flag 3 sends the new state to clients.
					controller.setChanged();
					player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);
					player.displayClientMessage(Component.translatable("mirozo.rental.extended", msg.additionalDays, room.getRoomName()).withStyle(ChatFormatting.GREEN), true);
				} else {
					// When the take fails, the rental is not extended and no money is paid out.
					player.displayClientMessage(Component.translatable("mirozo.error.payment_failed").withStyle(ChatFormatting.RED), true);
				}
			} else {
				// A missing controller is reported to the player here, whereas bulk room creation
				// ends quietly.
				player.displayClientMessage(Component.translatable("mirozo.error.invalid_controller").withStyle(ChatFormatting.RED), true);
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
