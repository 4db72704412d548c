/*
 * Lets an owner or co-owner rename a hotel from the client. The packet carries only the controller
 * position and the requested name. The server-side handler looks up the controller, checks the
 * sender's rights, trims and length-limits the name, stores it, logs the old and new names, marks
 * the block entity dirty and sends a block update.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Packet for renaming a hotel
 */
public class RenameHotelPacket {
    private final BlockPos controllerPos;
    private final String newName;

    public RenameHotelPacket(BlockPos controllerPos, String newName) {
        this.controllerPos = controllerPos;
        this.newName = newName;
    }

    /**
     * Write order must match the read order in decode: position first, then name.
     */
    public static void encode(RenameHotelPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        buf.writeUtf(msg.newName);
    }

    public static RenameHotelPacket decode(FriendlyByteBuf buf) {
        return new RenameHotelPacket(buf.readBlockPos(), buf.readUtf());
    }

    public static void handle(RenameHotelPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // The controller is looked up in the sender's own level, so the position refers to
            // that dimension.
            Level level = player.level();
            BlockEntity be = level.getBlockEntity(msg.controllerPos);
            if (!(be instanceof HotelControllerBlockEntity controller)) {
                return;
            }

            // Check if player is owner or co-owner
            if (!controller.isOwnerOrCoOwner(player)) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Validate name
            String name = msg.newName.trim();
            if (name.isEmpty()) {
                player.displayClientMessage(
                        Component.translatable("mirozo.error.invalid_name").withStyle(ChatFormatting.RED),
                        true
                );
                return;
            }

            // Truncate to max length
            int maxLength = MiroZoConfig.MAX_HOTEL_NAME_LENGTH.get();
            if (name.length() > maxLength) {
                name = name.substring(0, maxLength);
            }

            // Rename the hotel
            String oldName = controller.getHotelName();
            controller.setHotelName(name);

            // Log the action
            controller.appendLog("rename", player.getName().getString(), "Renamed from '" + oldName + "' to '" + name + "'");
            // setChanged marks the data for saving; the block update then pushes the new name to
            // clients.
            controller.setChanged();
            level.sendBlockUpdated(msg.controllerPos, controller.getBlockState(), controller.getBlockState(), 3);

            player.displayClientMessage(
                    Component.translatable("mirozo.hotel.renamed", name).withStyle(ChatFormatting.GREEN),
                    true
            );
        });
        ctx.get().setPacketHandled(true);
    }
}
