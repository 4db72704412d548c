/*
 * Carries a player's request to take stored money out of a hotel controller, from client to
 * server. encode and decode write and read the controller position and then the amount, in the
 * same order. handle checks, in turn, the sender, the distance, the block entity, the permission
 * and the stored balance. Each failed check shows a red action-bar message and stops. Otherwise it
 * takes money from the controller, pays it to the player through MoneyUtil, logs the withdrawal,
 * marks the controller changed and sends a block update.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.network.NetworkEvent;
import com.mirozo.util.MoneyUtil;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Packet sent from client to server to withdraw stored money from the hotel.
 */
public class WithdrawMoneyPacket {

    private final BlockPos controllerPos;
    private final long amount; // zero or negative means withdraw all

    public WithdrawMoneyPacket(BlockPos controllerPos, long amount) {
        this.controllerPos = controllerPos;
        this.amount = amount;
    }

    /**
     * The write order must match the read order in decode, or the position and amount will be
     * misread.
     */
    public static void encode(WithdrawMoneyPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        buf.writeLong(msg.amount);
    }

    public static WithdrawMoneyPacket decode(FriendlyByteBuf buf) {
        return new WithdrawMoneyPacket(
                buf.readBlockPos(),
                buf.readLong()
        );
    }

    public static void handle(WithdrawMoneyPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // 64.0 is a squared distance, so the player must be within 8 blocks of the block's
            // centre. Further away, no lookup is made and the invalid-controller message is shown.
            BlockEntity be = player.distanceToSqr(Vec3.atCenterOf(msg.controllerPos)) <= 64.0 ? player.level().getBlockEntity(msg.controllerPos) : null;
            if (!(be instanceof HotelControllerBlockEntity controller)) {
                // Passing true shows the message on the action bar rather than in chat.
                player.displayClientMessage(
                        Component.translatable("mirozo.error.invalid_controller").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Check permission
            if (!controller.canWithdrawMoney(player)) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.no_permission").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Example: with 500 stored, a request of 0 or -5 takes 500, a request of 200 takes
            // 200, and a request of 900 is capped at 500.
            long storedMoney = controller.getStoredMoney();
            if (storedMoney <= 0) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.no_money").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Determine withdrawal amount
            long toWithdraw = (msg.amount <= 0) ? storedMoney : Math.min(msg.amount, storedMoney);

            // Withdraw money
            long withdrawn = controller.withdrawMoney(toWithdraw);
            // withdrawMoney reports what it actually removed. When that is zero, nothing is paid,
            // logged or shown.
            if (withdrawn > 0) {
                // Give money to player
                MoneyUtil.giveToPlayer(player, withdrawn);

                // Log the withdrawal
                controller.appendLog("withdraw", player.getName().getString(),
                    "Withdrew " + MoneyUtil.formatMoney(withdrawn));

                // Mark dirty and sync to clients
                controller.setChanged();
                // Flag 3 both notifies neighbours and sends the new state to clients.
                player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

                // Passing false sends the success message to chat.
                player.displayClientMessage(
                        Component.translatable("mirozo.withdraw.success",
                                MoneyUtil.formatMoney(withdrawn)).withStyle(ChatFormatting.GREEN),
                        false
                );
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
