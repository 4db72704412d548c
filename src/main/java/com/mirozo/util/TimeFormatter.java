package com.mirozo.util;

import com.mirozo.config.MiroZoConfig;

import net.minecraft.ChatFormatting;

/**
 * Utility for formatting game time into readable rental time display.
 * Supports multiple display formats configurable in config.
 */
public class TimeFormatter {

    // Time conversions
    private static final int TICKS_PER_SECOND = 20;
    /**
     * Fixed vanilla day length, independent of the configured rental day that the RENTAL_DAYS
     * format uses.
     */
    private static final int TICKS_PER_MINECRAFT_DAY = 24000;

    /**
     * Format remaining ticks into a human-readable string based on configured format.
     * @param remainingTicks Number of game ticks remaining
     * @return Formatted string (e.g., "3 days", "4h 32m", "2 MC days")
     */
    public static String formatTime(long remainingTicks) {
        MiroZoConfig.TimeDisplayFormat format = MiroZoConfig.TIME_DISPLAY_FORMAT.get();

        // Exhaustive switch with no default: a new format constant will not compile until every
        // switch here handles it.
        return switch (format) {
            case RENTAL_DAYS -> formatAsRentalDays(remainingTicks);
            case REAL_TIME -> formatAsRealTime(remainingTicks);
            case MINECRAFT_DAYS -> formatAsMinecraftDays(remainingTicks);
        };
    }

    /**
     * Format as rental days (e.g., "1 day", "3 days")
     */
    private static String formatAsRentalDays(long remainingTicks) {
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        // Rounded up: with a 24000-tick day, 30000 ticks count as 2 days.
        int days = (int) Math.ceil((double) remainingTicks / ticksPerDay);

        if (remainingTicks < ticksPerDay) {
            // Less than 1 full day - show more detail
            return formatDetailedTime(remainingTicks) + " (<1 day)";
        }

        // Reached only when remainingTicks equals ticksPerDay exactly. Anything shorter returned
        // above, and anything longer rounds up to 2.
        if (days == 1) {
            // Show the hours left when under 24
            int hoursLeft = (int)((remainingTicks / TICKS_PER_SECOND / 60 / 60));
            if (hoursLeft > 0 && hoursLeft < 24) {
                return "1 day (" + hoursLeft + "h)";
            }
            return "1 day";
        }

        return days + " days";
    }

    /**
     * Format as real time (e.g., "2d 3h", "4h 32m", "3m 10s")
     */
    private static String formatAsRealTime(long remainingTicks) {
        int totalSeconds = (int)(remainingTicks / TICKS_PER_SECOND);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        // Strictly over 24: exactly 24h prints "24h", while 25h prints "1d 1h".
        if (hours > 24) {
            int days = hours / 24;
            int remainingHours = hours % 24;
            if (remainingHours > 0) {
                return days + "d " + remainingHours + "h";
            }
            return days + "d";
        }

        if (hours > 0) {
            if (minutes > 0) {
                return hours + "h " + minutes + "m";
            }
            return hours + "h";
        }

        if (minutes > 0) {
            // Seconds appear only under 5 minutes: "3m 10s", but "7m".
            if (seconds > 0 && minutes < 5) {
                return minutes + "m " + seconds + "s";
            }
            return minutes + "m";
        }

        return seconds + "s";
    }

    /**
     * Format as Minecraft days (24000 ticks per day)
     */
    private static String formatAsMinecraftDays(long remainingTicks) {
        int mcDays = (int)Math.ceil((double) remainingTicks / TICKS_PER_MINECRAFT_DAY);

        // 12000 ticks and up shows ~½ and 6000 to 11999 shows ~¼. Below 6000 falls back to hours,
        // minutes and seconds.
        if (remainingTicks < TICKS_PER_MINECRAFT_DAY) {
            // Less than 1 MC day - show fraction or time
            double fraction = (double) remainingTicks / TICKS_PER_MINECRAFT_DAY;
            if (fraction >= 0.5) {
                return "~½ MC day";
            } else if (fraction >= 0.25) {
                return "~¼ MC day";
            }
            return formatDetailedTime(remainingTicks);
        }

        if (mcDays == 1) {
            return "1 MC day";
        }

        return mcDays + " MC days";
    }

    /**
     * Format ticks as detailed time (hours, minutes, seconds)
     */
    private static String formatDetailedTime(long ticks) {
        int totalSeconds = (int)(ticks / TICKS_PER_SECOND);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) {
            if (minutes > 0) {
                return hours + "h " + minutes + "m";
            }
            // Zero minutes drop out: 72000 ticks prints "1 hour", while 73200 prints "1h 1m".
            return hours + " hour" + (hours != 1 ? "s" : "");
        }

        if (minutes > 0) {
            return minutes + " min" + (minutes != 1 ? "s" : "");
        }

        // Fewer ticks than one second print "0 secs".
        return seconds + " sec" + (seconds != 1 ? "s" : "");
    }

    /**
     * Get a color for the time remaining (green for plenty, yellow for warning, red for critical)
     */
    public static ChatFormatting getTimeColor(long remainingTicks) {
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();

        // 3L keeps the three-day threshold in long arithmetic, so a large configured day length
        // does not overflow int.
        if (remainingTicks < ticksPerDay) {
            // Less than 1 rental day
            return ChatFormatting.RED;
        } else if (remainingTicks < ticksPerDay * 3L) {
            // Less than 3 days
            return ChatFormatting.YELLOW;
        }
        return ChatFormatting.GREEN;
    }

    /**
     * Format time in a compact way for UI elements (e.g., "3d" for 3 days, "4h" for 4 hours)
     */
    public static String formatTimeShort(long remainingTicks) {
        MiroZoConfig.TimeDisplayFormat format = MiroZoConfig.TIME_DISPLAY_FORMAT.get();

        if (format == MiroZoConfig.TimeDisplayFormat.MINECRAFT_DAYS) {
            int mcDays = (int)Math.ceil((double) remainingTicks / TICKS_PER_MINECRAFT_DAY);
            if (remainingTicks < TICKS_PER_MINECRAFT_DAY) {
                // Under one MC day this shows whole minutes, truncated: 11999 ticks is 9m.
                int totalMinutes = (int)(remainingTicks / TICKS_PER_SECOND / 60);
                return totalMinutes + "m";
            }
            return mcDays + "mc";
        }

        if (format == MiroZoConfig.TimeDisplayFormat.REAL_TIME) {
            int totalSeconds = (int)(remainingTicks / TICKS_PER_SECOND);
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;

            // Unlike formatAsRealTime, exactly 24 hours already shows as "1d".
            if (hours >= 24) {
                return (hours / 24) + "d";
            }
            if (hours > 0) {
                return hours + "h";
            }
            return minutes + "m";
        }

        // Rental Days format
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        // Rounded up: 1.5 rental days of ticks prints "2d".
        int days = (int)Math.ceil((double) remainingTicks / ticksPerDay);

        if (remainingTicks < ticksPerDay) {
            int totalMinutes = (int)(remainingTicks / TICKS_PER_SECOND / 60);
            if (totalMinutes < 60) {
                return totalMinutes + "m";
            }
            // From 60 minutes on, hours are truncated: 119 minutes prints "1h".
            return (totalMinutes / 60) + "h";
        }

        return days + "d";
    }

    /**
     * Get the display label for the current time format
     */
    public static String getTimeUnitLabel() {
        MiroZoConfig.TimeDisplayFormat format = MiroZoConfig.TIME_DISPLAY_FORMAT.get();
        return switch (format) {
            case RENTAL_DAYS -> "Days";
            case REAL_TIME -> "Time";
            case MINECRAFT_DAYS -> "MC Days";
        };
    }
}
