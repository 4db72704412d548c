/*
 * Declares the mod's server and client settings with NeoForge ModConfigSpec builders and keeps
 * volatile copies of three timing values. The static block builds both specs once, when the class
 * initializes: each push opens a named section, each pop closes it, and build is called only after
 * every push has been matched, so entries land under paths such as server.rental.minRentalDays.
 * Other code reads settings through the static value handles. onConfigLoad copies the three time
 * values into plain int fields each time the server spec loads.
 */
package com.mirozo.config;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuration for LC Hotels mod.
 *
 * Server config - gameplay settings
 * Client config - display preferences
 */
public class MiroZoConfig {

    // ==================== CACHED VALUES ====================
    // Volatile copies of frequently read server values, refreshed whenever the server config loads

    public static volatile int cachedExpirationCheckInterval = 1200;
    /**
     * These starting values equal the defaults defined in the static block (1200, 24000, 24000),
     * so code that reads them before the server config has loaded behaves as it would with an
     * untouched config.
     */
    public static volatile int cachedExpirationWarningTicks = 24000;
    public static volatile int cachedTicksPerRentalDay = 24000;

    /**
     * Refreshes the cached values when the server config is loaded.
     */
    public static void onConfigLoad(ModConfigEvent event) {
        // Only load events for the server spec refresh the cache; client config events pass
        // through with no effect. The identity check works because SERVER_SPEC is a single
        // instance, built once in the static block.
        if (event.getConfig().getSpec() == SERVER_SPEC) {
            // Each field is written separately, and volatile makes each write visible to other
            // threads without locking; the default 1200 ticks at 20 ticks per second means one
            // expiry check per minute.
            cachedExpirationCheckInterval = EXPIRATION_CHECK_INTERVAL.get();
            cachedExpirationWarningTicks = EXPIRATION_WARNING_TICKS.get();
            cachedTicksPerRentalDay = TICKS_PER_RENTAL_DAY.get();
        }
    }

    // ==================== CONFIG BUILDERS ====================
    public static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    /**
     * Both specs are final but are assigned only at the end of their section of the static block,
     * after every value for that builder has been defined.
     */
    public static final ModConfigSpec SERVER_SPEC;
    public static final ModConfigSpec CLIENT_SPEC;

    // Rental Settings
    public static final ModConfigSpec.IntValue MAX_RENTAL_DAYS;
    public static final ModConfigSpec.IntValue MIN_RENTAL_DAYS;
    public static final ModConfigSpec.BooleanValue ALLOW_EARLY_CHECKOUT_REFUND;
    public static final ModConfigSpec.DoubleValue EARLY_CHECKOUT_REFUND_PERCENT;

    // Keycard Settings
    public static final ModConfigSpec.IntValue KEYCARD_DOOR_RANGE;
    public static final ModConfigSpec.IntValue MAX_KEYS_PER_ROOM;

    // Door Settings
    public static final ModConfigSpec.BooleanValue DOOR_AUTO_CLOSE_ENABLED;
    public static final ModConfigSpec.IntValue DOOR_AUTO_CLOSE_TICKS;

    // Payment Settings
    public static final ModConfigSpec.BooleanValue OWNERS_RECEIVE_PAYMENT_IMMEDIATELY;

    // Time Settings
    public static final ModConfigSpec.IntValue TICKS_PER_RENTAL_DAY;
    public static final ModConfigSpec.IntValue EXPIRATION_CHECK_INTERVAL;
    public static final ModConfigSpec.IntValue EXPIRATION_WARNING_TICKS;

    // Price Settings
    public static final ModConfigSpec.LongValue DEFAULT_ROOM_PRICE;
    public static final ModConfigSpec.LongValue MAX_ROOM_PRICE;

    // Hotel Settings
    public static final ModConfigSpec.IntValue MAX_ROOMS_PER_HOTEL;
    public static final ModConfigSpec.IntValue MAX_HOTEL_NAME_LENGTH;

    // ==================== CLIENT CONFIG (DISPLAY ONLY) ====================
    public static final ModConfigSpec.BooleanValue SHOW_RENTAL_NOTIFICATIONS;
    /**
     * Defined through defineEnum with RENTAL_DAYS as the default constant.
     */
    public static final ModConfigSpec.EnumValue<TimeDisplayFormat> TIME_DISPLAY_FORMAT;

    /**
     * Each constant carries a lowercase key and a readable label, which other code can reach
     * through getName and getDescription.
     */
    public enum TimeDisplayFormat {
        RENTAL_DAYS("rental_days", "Rental Days (e.g., '3 days')"),
        REAL_TIME("real_time", "Real Time (e.g., '1h 30m')"),
        MINECRAFT_DAYS("minecraft_days", "Minecraft Days (e.g., '2 MC days')");

        private final String name;
        private final String description;

        TimeDisplayFormat(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() { return name; }
        public String getDescription() { return description; }
    }

    static {
        // ==================== SERVER CONFIG ====================
        SERVER_BUILDER.comment("LC Hotels Server Configuration").push("server");

        // Rental Settings
        SERVER_BUILDER.comment("Room Rental Settings").push("rental");

        // defineInRange bounds the value to 1..30 days; the maximum below has its own separate
        // range of 1..365.
        MIN_RENTAL_DAYS = SERVER_BUILDER
                .comment("Minimum number of days a room can be rented")
                .defineInRange("minRentalDays", 1, 1, 30);

        MAX_RENTAL_DAYS = SERVER_BUILDER
                .comment("Maximum number of days a room can be rented at once")
                .defineInRange("maxRentalDays", 30, 1, 365);

        ALLOW_EARLY_CHECKOUT_REFUND = SERVER_BUILDER
                .comment("Allow guests to check out early and receive a partial refund")
                .define("allowEarlyCheckoutRefund", true);

        // Stored as a fraction rather than a percent despite the name, and bounded to 0.0..1.0.
        EARLY_CHECKOUT_REFUND_PERCENT = SERVER_BUILDER
                .comment("Percentage of remaining days refunded on early checkout (0.0 - 1.0)",
                         "0.5 = 50% refund, 1.0 = full refund, 0.0 = no refund")
                .defineInRange("earlyCheckoutRefundPercent", 0.5, 0.0, 1.0);

        // Closes the rental section so the next push opens keycard as a sibling under server
        // rather than as a child of rental.
        SERVER_BUILDER.pop();

        // Keycard Settings
        SERVER_BUILDER.comment("Keycard and Door Settings").push("keycard");

        KEYCARD_DOOR_RANGE = SERVER_BUILDER
                .comment("Maximum distance (in blocks) from hotel controller that keycard doors can be linked")
                .defineInRange("keycardDoorRange", 64, 16, 256);

        // With the default of 3, the key handed out at rental plus two more keycards can exist for
        // one room.
        MAX_KEYS_PER_ROOM = SERVER_BUILDER
                .comment("Maximum number of keycards that can be issued for a single room",
                         "Includes the original key given at rental time")
                .defineInRange("maxKeysPerRoom", 3, 1, 10);

        SERVER_BUILDER.pop();

        // Door Settings
        SERVER_BUILDER.comment("Door Auto-Close Settings").push("doors");

        DOOR_AUTO_CLOSE_ENABLED = SERVER_BUILDER
                .comment("Enable automatic door closing for hotel doors")
                .define("doorAutoCloseEnabled", true);

        // The allowed 10..200 ticks is 0.5 to 10 seconds at 20 ticks per second.
        DOOR_AUTO_CLOSE_TICKS = SERVER_BUILDER
                .comment("How many ticks until doors automatically close (20 ticks = 1 second)",
                         "Default 60 = 3 seconds")
                .defineInRange("doorAutoCloseTicks", 60, 10, 200);

        SERVER_BUILDER.pop();

        // Payment Settings
        SERVER_BUILDER.comment("Payment Settings").push("payment");

        OWNERS_RECEIVE_PAYMENT_IMMEDIATELY = SERVER_BUILDER
                .comment("If true and owner is online, they receive payment directly.",
                         "If false or owner is offline, payment goes to hotel bank for withdrawal.")
                .define("ownersReceivePaymentImmediately", false);

        // Both price entries are defined while the payment section is open, so their paths are
        // server.payment.defaultRoomPrice and server.payment.maxRoomPrice rather than a separate
        // price section.
        DEFAULT_ROOM_PRICE = SERVER_BUILDER
                .comment("Default price per day for new rooms (in smallest currency unit, e.g. copper)")
                .defineInRange("defaultRoomPrice", 100L, 1L, 1000000L);

        MAX_ROOM_PRICE = SERVER_BUILDER
                .comment("Maximum price per day for rooms (in smallest currency unit)")
                .defineInRange("maxRoomPrice", 1000000L, 100L, 100000000L);

        SERVER_BUILDER.pop();

        // Time Settings (ticks per rental day)
        SERVER_BUILDER.comment("Time Settings").push("time");

        // 24000 ticks is 20 real minutes at 20 ticks per second; the allowed 100..240000 spans 5
        // seconds to 200 minutes per rental day. onConfigLoad copies this into
        // cachedTicksPerRentalDay.
        TICKS_PER_RENTAL_DAY = SERVER_BUILDER
                .comment("How many game ticks equal one rental 'day'",
                         "Default 24000 = one Minecraft day",
                         "Set to 1200 for 1 minute per day (for testing)")
                .defineInRange("ticksPerRentalDay", 24000, 100, 240000);

        // Copied into cachedExpirationCheckInterval on load; 20..6000 ticks ranges from once per
        // second to once every five minutes.
        EXPIRATION_CHECK_INTERVAL = SERVER_BUILDER
                .comment("How often to check for expired rentals (in ticks)",
                         "Default 1200 = every minute")
                .defineInRange("expirationCheckInterval", 1200, 20, 6000);

        // Measured in raw ticks, independently of ticksPerRentalDay. At the default of 24000 ticks
        // per day it equals one rental day, but with ticksPerRentalDay set to 1200 the same 24000
        // ticks cover 20 rental days.
        EXPIRATION_WARNING_TICKS = SERVER_BUILDER
                .comment("Warn guests when this many ticks remain on their rental",
                         "Default 24000 = warn when less than 1 day remains")
                .defineInRange("expirationWarningTicks", 24000, 1000, 72000);

        SERVER_BUILDER.pop();

        // Hotel Settings
        SERVER_BUILDER.comment("Hotel Settings").push("hotel");

        MAX_ROOMS_PER_HOTEL = SERVER_BUILDER
                .comment("Maximum number of rooms a single hotel can have")
                .defineInRange("maxRoomsPerHotel", 100, 1, 1000);

        MAX_HOTEL_NAME_LENGTH = SERVER_BUILDER
                .comment("Maximum length for hotel names")
                .defineInRange("maxHotelNameLength", 32, 8, 64);

        SERVER_BUILDER.pop();

        // Closes the outer server section opened at the top, so every push in the server spec has
        // a matching pop before build.
        SERVER_BUILDER.pop(); // End server
        SERVER_SPEC = SERVER_BUILDER.build();

        // ==================== CLIENT CONFIG ====================
        CLIENT_BUILDER.comment("LC Hotels Client Configuration").push("client");

        // Client entries sit under the single client section and go into CLIENT_SPEC, separate
        // from the server spec that onConfigLoad checks.
        SHOW_RENTAL_NOTIFICATIONS = CLIENT_BUILDER
                .comment("Show notifications when rental time is running low")
                .define("showRentalNotifications", true);

        TIME_DISPLAY_FORMAT = CLIENT_BUILDER
                .comment("How to display rental time remaining",
                         "RENTAL_DAYS: Shows rental days based on ticksPerRentalDay config (e.g., '3 days')",
                         "REAL_TIME: Shows real-world time remaining (e.g., '1h 30m')",
                         "MINECRAFT_DAYS: Shows Minecraft day/night cycles (e.g., '2 MC days')")
                .defineEnum("timeDisplayFormat", TimeDisplayFormat.RENTAL_DAYS);

        // Closes the client section before build, as was done for the server spec.
        CLIENT_BUILDER.pop(); // End client
        CLIENT_SPEC = CLIENT_BUILDER.build();
    }
}
