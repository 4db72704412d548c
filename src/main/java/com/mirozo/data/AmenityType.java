/*
 * Fixed list of amenity kinds, each pairing a lowercase key, returned to Minecraft's
 * StringRepresentable, with a capitalised display label.
 */
package com.mirozo.data;

import net.minecraft.util.StringRepresentable;

/**
 * Types of hotel amenities
 */
public enum AmenityType implements StringRepresentable {
    POOL("pool", "Pool"),
    GYM("gym", "Gym"),
    SPA("spa", "Spa"),
    RESTAURANT("restaurant", "Restaurant"),
    LOUNGE("lounge", "Lounge"),
    PARKING("parking", "Parking");

    private final String name;
    private final String displayName;

    AmenityType(String name, String displayName) {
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

    /**
     * Matches the serialized key without regard to case; unknown input, and null, fall back to
     * POOL rather than failing.
     */
    public static AmenityType fromString(String name) {
        for (AmenityType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return POOL;
    }
}
