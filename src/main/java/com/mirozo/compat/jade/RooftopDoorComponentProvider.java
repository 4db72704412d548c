/*
 * Supplies the Jade tooltip for rooftop doors, marking them staff-only and showing the linked
 * hotel. On the server, appendServerData writes a Linked flag and, when the linked controller is
 * found, its HotelName into the synced tag; on the client, appendTooltip renders from that tag.
 * When the tag lacks Linked, it resolves the lower half with getLowerPos and reads the door and
 * controller block entities from the client level instead. Both roles share the single INSTANCE
 * and the ROOFTOP_DOOR uid.
 */
package com.mirozo.compat.jade;

import com.mirozo.block.RooftopDoorBlock;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.RooftopDoorBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum RooftopDoorComponentProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;
    
    /**
     * Moves an UPPER-half position one block down, e.g. an upper half at y=65 gives y=64; lower
     * halves and states without HALF come back unchanged, which appendTooltip uses to see there is
     * nowhere else to look.
     */
    private BlockPos getLowerPos(BlockPos pos, BlockState state) {
        if (state.hasProperty(RooftopDoorBlock.HALF) && 
            state.getValue(RooftopDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }
    
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // appendServerData writes Linked, true or false, whenever it finds a rooftop door entity
        // here, so the key's presence rather than its value decides whether server data is usable.
        CompoundTag data = accessor.getServerData();
        if (data.contains("Linked")) {
            renderTooltipFromData(tooltip, data);
            return;
        }
        
        // No server data for this half: fall back to the lower half's block entity
        BlockPos pos = accessor.getPosition();
        BlockState state = accessor.getBlockState();
        BlockPos lowerPos = getLowerPos(pos, state);
        
        // Only an upper half gets the fallback; a lower half without server data has no other
        // position to try and shows the unlinked line.
        if (!lowerPos.equals(pos)) {
            BlockEntity be = accessor.getLevel().getBlockEntity(lowerPos);
            if (be instanceof RooftopDoorBlockEntity doorEntity) {
                renderTooltipFromBlockEntity(tooltip, accessor.getLevel(), doorEntity);
                return;
            }
        }
        
        tooltip.add(Component.literal("Not linked to a hotel")
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
    
    private void renderTooltipFromData(ITooltip tooltip, CompoundTag data) {
        tooltip.add(Component.literal("STAFF ONLY")
            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        
        // A linked door whose controller was not found on the server carries no HotelName, and
        // getString then yields an empty string, so the hotel line is skipped but the access line
        // still shows.
        if (data.getBoolean("Linked")) {
            String hotelName = data.getString("HotelName");
            
            if (!hotelName.isEmpty()) {
                tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
            }
            
            tooltip.add(Component.literal("Access: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal("Owner, Co-Owners, Staff").withStyle(ChatFormatting.GOLD)));
        } else {
            tooltip.add(Component.literal("Not linked to a hotel")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }
    
    private void renderTooltipFromBlockEntity(ITooltip tooltip, Level level, RooftopDoorBlockEntity doorEntity) {
        tooltip.add(Component.literal("STAFF ONLY")
            .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        
        // Unlike the server-data path, a linked door whose controller position holds no
        // HotelControllerBlockEntity in the client level falls through to the unlinked line.
        if (doorEntity.isLinked()) {
            BlockEntity controllerBE = level.getBlockEntity(doorEntity.getLinkedControllerPos());
            
            if (controllerBE instanceof HotelControllerBlockEntity controller) {
                String hotelName = controller.getHotelName();
                if (!hotelName.isEmpty()) {
                    tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
                }
                
                tooltip.add(Component.literal("Access: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("Owner, Co-Owners, Staff").withStyle(ChatFormatting.GOLD)));
                return;
            }
        }
        
        tooltip.add(Component.literal("Not linked to a hotel")
            .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
    
    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        // Returning without writing leaves Linked absent, which is what sends appendTooltip into
        // its block entity fallback.
        if (!(be instanceof RooftopDoorBlockEntity doorEntity)) return;
        
        if (doorEntity.isLinked()) {
            data.putBoolean("Linked", true);
            
            // Linked is already set true before this lookup, so a door whose controller position
            // holds no controller still reports as linked, just without HotelName.
            BlockEntity controllerBE = accessor.getLevel().getBlockEntity(doorEntity.getLinkedControllerPos());
            if (controllerBE instanceof HotelControllerBlockEntity controller) {
                data.putString("HotelName", controller.getHotelName());
            }
        } else {
            data.putBoolean("Linked", false);
        }
    }
    
    @Override
    public ResourceLocation getUid() {
        // Returns the plugin's ROOFTOP_DOOR constant, the id Jade uses for this provider in both
        // roles.
        return MiroZoJadePlugin.ROOFTOP_DOOR;
    }
}
