/*
 * Shows a hotel controller's name, owner, room availability and, for its owner, its stored money
 * in Jade tooltips. appendServerData runs on the server: it reads the HotelControllerBlockEntity
 * and writes these values, plus an IsOwner flag for the viewing player, into the tag Jade sends to
 * the client. appendTooltip formats that tag and renders nothing until the tag contains HotelName,
 * which only the server side writes.
 */
package com.mirozo.compat.jade;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.util.MoneyUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade plugin provider for Hotel Controller blocks.
 * Shows hotel information (name, owner, stats) when looking at a hotel controller.
 */
public enum HotelControllerComponentProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Get server data
        CompoundTag data = accessor.getServerData();

        // HotelName is present only when the server found a HotelControllerBlockEntity here, so an
        // empty tag adds no lines at all.
        if (data.contains("HotelName")) {
            String hotelName = data.getString("HotelName");
            String ownerName = data.getString("OwnerName");
            int totalRooms = data.getInt("TotalRooms");
            // Availability reads as available over total. For example, 3 free of 10 shows 3/10
            // available in green, and 0/10 shows red.
            int availableRooms = data.getInt("AvailableRooms");
            long storedMoney = data.getLong("StoredMoney");

            // Hotel name
            tooltip.add(Component.literal(hotelName)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));

            // Owner
            if (!ownerName.isEmpty()) {
                // An empty owner name skips this line.
                tooltip.add(Component.literal("Owner: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(ownerName).withStyle(ChatFormatting.WHITE)));
            }

            // Room availability
            tooltip.add(Component.literal("Rooms: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(availableRooms + "/" + totalRooms + " available")
                    .withStyle(availableRooms > 0 ? ChatFormatting.GREEN : ChatFormatting.RED)));

            // Stored money (only for owner)
            if (data.getBoolean("IsOwner") && storedMoney > 0) {
                // IsOwner reflects the player who was looking when the server built the tag. A
                // zero or negative balance is hidden even from the owner.
                tooltip.add(Component.literal("Bank: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(MoneyUtil.formatMoney(storedMoney))
                        .withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        if (be instanceof HotelControllerBlockEntity controller) {
            data.putString("HotelName", controller.getHotelName());
            data.putString("OwnerName", controller.getOwnerName());
            
            // The total counts every room from getAllRooms and the available figure counts
            // getAvailableRooms; the tooltip shows them as available/total.
            int totalRooms = controller.getAllRooms().size();
            int availableRooms = controller.getAvailableRooms().size();
            data.putInt("TotalRooms", totalRooms);
            data.putInt("AvailableRooms", availableRooms);
            
            // The amount is written for every viewer, and appendTooltip decides from IsOwner
            // whether to show it.
            data.putLong("StoredMoney", controller.getStoredMoney());
            
            // Whether the viewing player owns this hotel
            boolean isOwner = controller.isOwner(accessor.getPlayer());
            // The flag is computed for each request, so two players looking at the same controller
            // can get different tags.
            data.putBoolean("IsOwner", isOwner);
        }
    }

    @Override
    public ResourceLocation getUid() {
        // Jade identifies this provider by this id, the hotel-controller key held in
        // MiroZoJadePlugin.
        return MiroZoJadePlugin.HOTEL_CONTROLLER;
    }
}
