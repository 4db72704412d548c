package com.mirozo.client;

import com.mirozo.item.ItemDataUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Client-only helpers for keycards. Anything that touches {@link Minecraft}
 * stays inside this class.
 */
public final class KeycardClient {

    private KeycardClient() {}

    /**
     * Glint when fewer than 24000 ticks remain on the keycard.
     */
    public static boolean shouldGlint(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag == null) return false;
        if (!tag.contains("ExpirationTime")) return false;
        long expiration = tag.getLong("ExpirationTime");
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return false;
        long remaining = expiration - level.getGameTime();
        return remaining < 24000L;
    }
}
