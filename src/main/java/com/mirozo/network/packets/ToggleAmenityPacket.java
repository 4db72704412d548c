/*
 * Carries a block position, room type and amenity type from client to server. The server-side
 * handler finds the hotel controller block entity at that position and checks that the sender may
 * configure amenities. It then flips that amenity for that room type and reports the resulting
 * state on the sender's action bar. The buffer constructor must read fields in the same order that
 * encode writes them: position, then room type, then amenity type.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.AmenityType;
import com.mirozo.data.RoomType;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * C2S packet for managing room type amenity access.
 */
public class ToggleAmenityPacket {

    private final BlockPos controllerPos;
    private final RoomType roomType;
    private final AmenityType amenityType;

    public ToggleAmenityPacket(BlockPos controllerPos, RoomType roomType, AmenityType amenityType) {
        this.controllerPos = controllerPos;
        this.roomType = roomType;
        this.amenityType = amenityType;
    }

    /**
     * Reads the three fields in exactly the order encode writes them, since a mismatch would
     * misread every later value.
     */
    public ToggleAmenityPacket(FriendlyByteBuf buf) {
        this.controllerPos = buf.readBlockPos();
        this.roomType = buf.readEnum(RoomType.class);
        this.amenityType = buf.readEnum(AmenityType.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(controllerPos);
        buf.writeEnum(roomType);
        buf.writeEnum(amenityType);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no one to authorize or notify, so the request is
            // dropped.
            if (player == null) return;

            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(controllerPos);

            // Positions without a controller, such as a broken block or a wrong coordinate, are
            // ignored with no message.
            if (!(be instanceof HotelControllerBlockEntity controller)) return;

            // Check authorization
            if (!controller.canConfigureAmenities(player)) {
                player.displayClientMessage(Component.translatable("mirozo.error.not_authorized")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }

            // Toggle the amenity for the room type
            controller.toggleAmenityForRoomType(roomType, amenityType);

            // Get new state for feedback
            boolean nowEnabled = controller.roomTypeHasAmenity(roomType, amenityType);
            // The state is read back after the toggle rather than assumed, so the message shows
            // what the controller now stores; passing true shows it on the action bar.
            player.displayClientMessage(Component.literal(
                    amenityType.getDisplayName() + " access for " + roomType.getDisplayName() + ": " +
                    (nowEnabled ? "Enabled" : "Disabled")).withStyle(nowEnabled ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        });
        // Marked handled right after queueing, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
