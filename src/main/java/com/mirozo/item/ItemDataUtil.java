package com.mirozo.item;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes an item's custom NBT data (the CUSTOM_DATA component).
 * Tags handed out are copies: write them back with setTag.
 */
public final class ItemDataUtil {

    private ItemDataUtil() {}

    /**
     * Returns a copy of the stack's custom data, or null when it has none.
     */
    @Nullable
    public static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null ? data.copyTag() : null;
    }

    /**
     * Returns a copy of the stack's custom data, or a new empty tag.
     */
    public static CompoundTag getOrCreateTag(ItemStack stack) {
        CompoundTag tag = getTag(stack);
        return tag != null ? tag : new CompoundTag();
    }

    public static void setTag(ItemStack stack, CompoundTag tag) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
