/*
 * Handles a client's request to rent a room for a number of days. The server checks the day count
 * against config limits, finds an available room on the controller, charges the player through
 * MoneyUtil, and then asks the controller to record the rental. The money goes straight to the
 * owner only when config allows it, the owner is online and the owner is not the renter. Otherwise
 * the full cost is passed to processRental. If processRental fails, the player is refunded. On
 * success the player gets a keycard that expires at a computed game time.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.item.KeycardItem;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Packet sent from client to server to attempt to rent a room
 */
public class RentRoomPacket {
    private final BlockPos controllerPos;
    private final String roomId;
    /**
     * Sent as a 4-byte int and validated only on the server.
     */
    private final int days;

    public RentRoomPacket(BlockPos controllerPos, String roomId, int days) {
        this.controllerPos = controllerPos;
        this.roomId = roomId;
        this.days = days;
    }

    /**
     * Field order here must match the argument order read in decode.
     */
    public static void encode(RentRoomPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        buf.writeUtf(msg.roomId);
        buf.writeInt(msg.days);
    }

    public static RentRoomPacket decode(FriendlyByteBuf buf) {
        return new RentRoomPacket(buf.readBlockPos(), buf.readUtf(), buf.readInt());
    }

    public static void handle(RentRoomPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Validate days
            if (msg.days < MiroZoConfig.MIN_RENTAL_DAYS.get() ||
                msg.days > MiroZoConfig.MAX_RENTAL_DAYS.get()) {
                // Both config bounds are inclusive, so a value equal to the minimum or maximum
                // passes. Nothing else is checked before this rejection.
                player.displayClientMessage(
                        Component.translatable("mirozo.error.invalid_days").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            Level level = player.level();
            BlockEntity be = level.getBlockEntity(msg.controllerPos);

            // If any other block entity, or none, is at the position, the packet is ignored
            // without a message.
            if (be instanceof HotelControllerBlockEntity controller) {
                RoomData room = controller.getRoom(msg.roomId);
                // Covers both an unknown room id and a room that is not available.
                if (room == null || !room.isAvailable()) {
                    player.displayClientMessage(
                            Component.translatable("mirozo.error.room_unavailable"),
                            true
                    );
                    return;
                }

                // Calculate total cost
                long totalCost = room.getPricePerDay() * msg.days;

                // Check if player can afford
                MoneyValue cost = MoneyUtil.fromLong(totalCost);
                // The cost is the daily price times days; for example, 50 per day for 3 days gives
                // 150. The balance is checked before the charge, but the charge itself can still
                // fail and has its own message.
                if (!MoneyUtil.hasAmount(player, cost)) {
                    player.displayClientMessage(
                            Component.translatable("mirozo.error.insufficient_funds"),
                            true
                    );
                    return;
                }

                // Take the money from player
                if (!MoneyUtil.takeFromPlayer(player, cost)) {
                    player.displayClientMessage(Component.translatable("mirozo.error.payment_failed"), true);
                    return;
                }

                // Determine payment destination
                ServerPlayer ownerForPayment = null;
                // The owner is paid directly only if this setting is on and getPlayer finds them
                // online. Otherwise ownerForPayment stays null.
                if (MiroZoConfig.OWNERS_RECEIVE_PAYMENT_IMMEDIATELY.get()) {
                    UUID ownerId = controller.getOwnerId();
                    ServerPlayer owner = ownerId != null ?
                            player.getServer().getPlayerList().getPlayer(ownerId) : null;

                    // An owner renting their own room is not paid back directly, so the full cost
                    // goes to processRental instead.
                    if (owner != null && !owner.getUUID().equals(player.getUUID())) {
                        ownerForPayment = owner;
                    }
                }

                // Process the rental
                if (controller.processRental(msg.roomId, player.getUUID(), player.getName().getString(),
                        msg.days, ownerForPayment != null ? 0L : totalCost)) {

                    // Pay the owner if they're online
                    if (ownerForPayment != null) {
                        // The owner is paid only after processRental succeeds, so a failed rental
                        // never leaves money with the owner.
                        MoneyUtil.giveToPlayer(ownerForPayment, cost);
                        ownerForPayment.displayClientMessage(
                                Component.translatable("mirozo.payment.received",
                                        MoneyUtil.formatMoney(totalCost), room.getRoomName()).withStyle(ChatFormatting.GREEN),
                                false
                        );
                    }

                    // Calculate expiration time
                    int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
                    // The cast to long happens before multiplying, so days times ticks cannot
                    // overflow int. For example, 3 days at 24000 ticks adds 72000 to the current
                    // game time.
                    long expirationTime = level.getGameTime() + (long) msg.days * ticksPerDay;

                    // Create keycard and give to player
                    ItemStack keycard = KeycardItem.createKeycard(
                            controller.getHotelName(),
                            msg.roomId,
                            room.getRoomName(),
                            player.getUUID(),
                            player.getName().getString(),
                            expirationTime,
                            msg.controllerPos
                    );

                    // If the inventory cannot take the keycard, it is dropped at the player
                    // instead of being lost.
                    if (!player.getInventory().add(keycard)) {
                        player.drop(keycard, false);
                    }

                    // setChanged saves the new rental state, and the block update sends it to
                    // clients.
                    controller.setChanged();
                    level.sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

                    player.displayClientMessage(
                            Component.translatable("mirozo.rental.success", room.getRoomName(), msg.days),
                            true
                    );
                } else {
                    // Refund the player
                    MoneyUtil.giveToPlayer(player, cost);
                    // Reached only after the money was taken. The whole cost is given back,
                    // because no owner has been paid yet on this path.
                    player.displayClientMessage(
                            Component.translatable("mirozo.error.rental_failed"),
                            true
                    );
                }
            }
        });
        // Marks the packet handled at once, even though the queued work runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
