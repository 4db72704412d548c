/*
 * Provides the master keycard for one hotel, with its data kept in a CompoundTag read and written
 * through ItemDataUtil. createOwnerKeycard writes five keys: HotelName, HotelId, OwnerId,
 * OwnerName and ControllerPos. The static getters read three of them back, falling back to
 * BlockPos.ZERO or null when the tag or key is absent. The tooltip shows the two name keys, and
 * the card always renders with the enchantment glint.
 */
package com.mirozo.item;

import com.mirozo.init.ModItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class OwnerKeycardItem extends Item {

    public OwnerKeycardItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A stack with no data shows no lines at all, not even the MASTER KEY header.
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag == null) return;

        // getString yields "" for a missing key, which the isEmpty checks below rely on to skip a
        // line.
        String hotelName = tag.getString("HotelName");
        String ownerName = tag.getString("OwnerName");

        tooltip.add(Component.literal("MASTER KEY").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));

        if (!hotelName.isEmpty()) {
            tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
        }

        if (!ownerName.isEmpty()) {
            tooltip.add(Component.literal("Owner: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(ownerName).withStyle(ChatFormatting.GREEN)));
        }

        tooltip.add(Component.literal("Opens all doors in this hotel").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true; // Always glow
    }

    /**
     * Returns ZERO when there is no tag, no key, or the stored value cannot be read as a position.
     * Callers cannot tell that from a controller really placed at 0, 0, 0.
     */
    public static BlockPos getControllerPos(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag != null && tag.contains("ControllerPos")) {
            return NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
        }
        return BlockPos.ZERO;
    }

    /**
     * Returns null when no owner is stored, so callers must check before comparing ids.
     */
    public static UUID getOwnerId(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag != null && tag.contains("OwnerId")) {
            return tag.getUUID("OwnerId");
        }
        return null;
    }

    /**
     * Returns null like getOwnerId when the card carries no hotel id.
     */
    public static UUID getHotelId(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag != null && tag.contains("HotelId")) {
            return tag.getUUID("HotelId");
        }
        return null;
    }

    /**
     * Every argument is written unconditionally, so the key names here must match the getters and
     * the tooltip exactly. Renaming one breaks reading of existing cards.
     */
    public static ItemStack createOwnerKeycard(String hotelName, UUID hotelId, UUID ownerId,
                                               String ownerName, BlockPos controllerPos) {
        ItemStack stack = new ItemStack(ModItems.OWNER_KEYCARD.get());
        CompoundTag tag = ItemDataUtil.getOrCreateTag(stack);
        
        tag.putString("HotelName", hotelName);
        tag.putUUID("HotelId", hotelId);
        tag.putUUID("OwnerId", ownerId);
        tag.putString("OwnerName", ownerName);
        tag.put("ControllerPos", NbtUtils.writeBlockPos(controllerPos));
        
        // The filled tag is handed back to ItemDataUtil.setTag before the stack is returned, so
        // the stack carries it when the getters and tooltip read it through getTag.
        ItemDataUtil.setTag(stack, tag);
        return stack;
    }
}
