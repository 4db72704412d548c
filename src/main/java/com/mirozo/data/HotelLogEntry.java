/*
 * Immutable log record that saves itself to an NBT CompoundTag under the keys Time, Cat, Actor and
 * Details and is rebuilt from those same keys by load.
 */
package com.mirozo.data;

import net.minecraft.nbt.CompoundTag;

/**
 * Hotel log entry stored server-side.
 */
public class HotelLogEntry {
    public final long timestamp;
    public final String category;
    public final String actor;
    public final String details;

    public HotelLogEntry(long timestamp, String category, String actor, String details) {
        this.timestamp = timestamp;
        // Null text becomes an empty string, so save never puts a null string into the tag.
        this.category = category == null ? "" : category;
        this.actor = actor == null ? "" : actor;
        this.details = details == null ? "" : details;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Time", timestamp);
        tag.putString("Cat", category);
        tag.putString("Actor", actor);
        tag.putString("Details", details);
        return tag;
    }

    /**
     * Goes through the constructor, so loaded entries get the same null-to-empty replacement.
     */
    public static HotelLogEntry load(CompoundTag tag) {
        return new HotelLogEntry(
                tag.getLong("Time"),
                tag.getString("Cat"),
                tag.getString("Actor"),
                tag.getString("Details")
        );
    }
}
