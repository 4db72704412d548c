/*
 * Shows which hotel a front desk belongs to and how many of its rooms are free. The server half
 * resolves the desk's linked controller block entity and writes its name and its total and
 * available room counts into the sync tag. The client half renders that tag, or a "Not linked to a
 * hotel" line when the data is incomplete.
 */
package com.mirozo.compat.jade;

import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;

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

public enum FrontDeskComponentProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        CompoundTag data = accessor.getServerData();

        // "HotelName" is written only when the controller was found. A linked desk whose
        // controller is missing therefore still shows as not linked.
        if (data.contains("Linked") && data.getBoolean("Linked") && data.contains("HotelName")) {
            String hotelName = data.getString("HotelName");
            int availableRooms = data.getInt("AvailableRooms");
            int totalRooms = data.getInt("TotalRooms");

            tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.GOLD)));

            // With 3 of 10 rooms free this renders "3/10 rooms" in green. With 0 free it turns
            // red.
            tooltip.add(Component.literal("Available: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(availableRooms + "/" + totalRooms + " rooms")
                            .withStyle(availableRooms > 0 ? ChatFormatting.GREEN : ChatFormatting.RED)));
        } else {
            tooltip.add(Component.literal("Not linked to a hotel")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        if (be instanceof FrontDeskBlockEntity frontDesk) {
            if (frontDesk.isLinked()) {
                data.putBoolean("Linked", true);
                
                // If no HotelControllerBlockEntity is at the stored position, only "Linked" = true
                // is sent, and the tooltip falls to its else branch.
                BlockEntity controllerBE = accessor.getLevel().getBlockEntity(frontDesk.getLinkedControllerPos());
                if (controllerBE instanceof HotelControllerBlockEntity controller) {
                    data.putString("HotelName", controller.getHotelName());
                    // Both counts are collection sizes taken from the controller each time Jade
                    // requests server data, so they reflect its state at that moment.
                    data.putInt("TotalRooms", controller.getAllRooms().size());
                    data.putInt("AvailableRooms", controller.getAvailableRooms().size());
                }
            } else {
                data.putBoolean("Linked", false);
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        return MiroZoJadePlugin.FRONT_DESK;
    }
}
