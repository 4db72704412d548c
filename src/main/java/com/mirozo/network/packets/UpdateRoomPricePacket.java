/*
 * Carries a controller position, room id and new daily price from client to server. The handler
 * looks up the hotel controller block entity, requires the sender to be its owner, and finds the
 * room by id. It accepts the price only when it is above zero and no higher than the controller's
 * effective maximum. On success it sets the price, marks the block entity changed and sends a
 * block update, then confirms with the room's name. Each failed check ends the handler with an
 * action-bar message, except a missing controller, which is ignored silently.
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

/**
 * Packet sent from client to server to update a room's price.
 */
public class UpdateRoomPricePacket {

    private final BlockPos controllerPos;
    private final String roomId;
    private final long newPrice;

    public UpdateRoomPricePacket(BlockPos controllerPos, String roomId, long newPrice) {
        this.controllerPos = controllerPos;
        this.roomId = roomId;
        this.newPrice = newPrice;
    }

    public static void encode(UpdateRoomPricePacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        buf.writeUtf(msg.roomId);
        buf.writeLong(msg.newPrice);
    }

    /**
     * Reads position, room id and price in the same order encode writes them.
     */
    public static UpdateRoomPricePacket decode(FriendlyByteBuf buf) {
        return new UpdateRoomPricePacket(
                buf.readBlockPos(),
                buf.readUtf(),
                buf.readLong()
        );
    }

    public static void handle(UpdateRoomPricePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Looks the position up in the sender's own level, so it resolves in the dimension
            // where that player currently is.
            BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
            if (!(be instanceof HotelControllerBlockEntity controller)) {
                return;
            }

            // Only owner can change prices
            if (!controller.isOwner(player)) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.not_owner"),
                        true
                );
                return;
            }

            // Find and update the room
            RoomData room = controller.getRoom(msg.roomId);
            if (room == null) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.room_not_found"),
                        true
                );
                return;
            }

            // Validate price (must be positive and within limits)
            if (msg.newPrice <= 0 || msg.newPrice > controller.getEffectiveMaxRoomPrice()) {
                // Reached for zero, negative values and anything above the effective maximum; with
                // a maximum of 1000, a price of 1000 passes, while 0 or 1001 lands here.
                player.displayClientMessage(
                        Component.translatable("mirozo.error.invalid_price").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Update the room price
            room.setPricePerDay(msg.newPrice);
            // Flags the block entity as modified so the new price is saved with its chunk.
            controller.setChanged();
            // Passes the same state as old and new with flag 3, which notifies neighbours and
            // sends the update to clients so their copy of the controller refreshes.
            player.level().sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

            player.displayClientMessage(
                    Component.translatable("mirozo.room.price_updated", room.getRoomName()),
                    true
            );
        });
        ctx.get().setPacketHandled(true);
    }
}
