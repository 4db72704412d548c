/*
 * Defines the eight kinds of hotel room, each with a lowercase serialized key and an English
 * display name. The key drives serialization, translation lookups and parsing back through
 * fromString.
 */
package com.mirozo.data;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * 房间类型
 */
public enum RoomType implements StringRepresentable {
    STANDARD("standard", "Standard Room"),
    DELUXE("deluxe", "Deluxe Room"),
    SUITE("suite", "Suite"),
    PENTHOUSE("penthouse", "Penthouse"),
    CONFERENCE_SMALL("conference_small", "Small Conference Room"),
    CONFERENCE_MEDIUM("conference_medium", "Medium Conference Room"),
    CONFERENCE_LARGE("conference_large", "Large Conference Room"),
    BALLROOM("ballroom", "Ballroom");

    private final String name;
    private final String displayName;

    RoomType(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Component getDisplayComponent() {
        // Builds the translation key from the serialized key. For example, SUITE gives
        // mirozo.room_type.suite, so language files must use that key rather than displayName.
        return Component.translatable("mirozo.room_type." + name);
    }

    /**
     * BALLROOM counts as a conference room here along with the three conference sizes.
     */
    public boolean isConferenceRoom() {
        return this == CONFERENCE_SMALL || this == CONFERENCE_MEDIUM ||
               this == CONFERENCE_LARGE || this == BALLROOM;
    }

    public static RoomType fromString(String name) {
        for (RoomType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        // Unknown or null input falls back to STANDARD instead of failing, because equals(null) is
        // false for every key.
        return STANDARD;
    }
}
