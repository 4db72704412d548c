/*
 * Checks the long and short time texts and the colour that TimeFormatter gives for a tick count
 * under each TimeDisplayFormat and rental day length. Every case runs inside with(), which sets
 * both config values, runs the assertions and restores the saved values in a finally block, so a
 * failing case cannot leave changed static config behind for other tests. The launcher is booted
 * once before all tests so the mod and its config exist.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mirozo.config.MiroZoConfig;
import com.mirozo.config.MiroZoConfig.TimeDisplayFormat;
import com.mirozo.util.TimeFormatter;

import net.minecraft.ChatFormatting;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.launcher.Launcher;

/** The time texts of keycards, the booking screen and messages (20 ticks a second). */
class TimeFormatterTest {
    /**
     * One real hour at 20 ticks a second: 3600 × 20 = 72000 ticks.
     */
    private static final int HOUR = 72000;

    @BeforeAll
    static void boot() {
        Launcher.boot();
    }

    /** Runs the checks with the format and rental day length set, then sets both back. */
    private static void with(TimeDisplayFormat format, int ticksPerDay, Runnable checks) {
        // Saved before any set, so the finally block restores them even when a set or the checks
        // throw.
        TimeDisplayFormat savedFormat = MiroZoConfig.TIME_DISPLAY_FORMAT.get();
        int savedDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        try {
            MiroZoConfig.TIME_DISPLAY_FORMAT.set(format);
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(ticksPerDay);
            checks.run();
        } finally {
            MiroZoConfig.TIME_DISPLAY_FORMAT.set(savedFormat);
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(savedDay);
        }
    }

    @Test
    void formats() {
        // With a 24000-tick rental day, anything shorter shows real time plus "(<1 day)": 23999
        // ticks is 1199.95 s, about 19.99 minutes, shown as 19 mins, so minutes round down, while
        // 24001 ticks gives 2 days, so days round up.
        with(TimeDisplayFormat.RENTAL_DAYS, 24000, () -> {
            assertEquals("19 mins (<1 day)", TimeFormatter.formatTime(23999));
            assertEquals("1 sec (<1 day)", TimeFormatter.formatTime(20));
            assertEquals("1 day", TimeFormatter.formatTime(24000));
            assertEquals("2 days", TimeFormatter.formatTime(24001));
        });
        // A 240000-tick day lasts 12000 s, or 3h 20m. 100000 ticks is 5000 s, or 1h 23m 20s, shown
        // as 1h 23m, and a full day shows its real length cut to 3h.
        with(TimeDisplayFormat.RENTAL_DAYS, 240000, () -> {
            assertEquals("1 hour (<1 day)", TimeFormatter.formatTime(HOUR));
            assertEquals("1h 23m (<1 day)", TimeFormatter.formatTime(100000));
            assertEquals("1 day (3h)", TimeFormatter.formatTime(240000));
        });
        // Real time ignores the rental day. Exactly 24 hours stays "24h" while 25 hours becomes
        // "1d 1h". 48 hours plus 1200 ticks (one minute) shows only "2d". Seconds stay for 3800
        // ticks (3m 10s) but are dropped for 8600 ticks (7m 10s).
        with(TimeDisplayFormat.REAL_TIME, 24000, () -> {
            assertEquals("1d 1h", TimeFormatter.formatTime(25L * HOUR));
            assertEquals("2d", TimeFormatter.formatTime(48L * HOUR + 1200));
            assertEquals("24h", TimeFormatter.formatTime(24L * HOUR));
            assertEquals("1h 30m", TimeFormatter.formatTime(HOUR + 36000));
            assertEquals("2h", TimeFormatter.formatTime(2 * HOUR));
            assertEquals("3m 10s", TimeFormatter.formatTime(3800));
            assertEquals("7m", TimeFormatter.formatTime(8600));
            assertEquals("45s", TimeFormatter.formatTime(900));
        });
        // With 24000 ticks as one MC day, 12000 and 6000 ticks show as a half and a quarter. 5999
        // ticks, just under a quarter, falls back to real time: 299.95 s is shown as 4 mins.
        with(TimeDisplayFormat.MINECRAFT_DAYS, 24000, () -> {
            assertEquals("~½ MC day", TimeFormatter.formatTime(12000));
            assertEquals("~¼ MC day", TimeFormatter.formatTime(6000));
            assertEquals("4 mins", TimeFormatter.formatTime(5999));
            assertEquals("1 MC day", TimeFormatter.formatTime(24000));
            assertEquals("2 MC days", TimeFormatter.formatTime(24001));
        });
    }

    @Test
    void shortForms() {
        with(TimeDisplayFormat.RENTAL_DAYS, 24000, () -> {
            // One tick gives "0m", so short forms round down to whole minutes instead of showing
            // seconds. 24001 ticks rounds up to 2d, as in the long form.
            assertEquals("0m", TimeFormatter.formatTimeShort(1));
            assertEquals("19m", TimeFormatter.formatTimeShort(23999));
            assertEquals("1d", TimeFormatter.formatTimeShort(24000));
            assertEquals("2d", TimeFormatter.formatTimeShort(24001));
        });
        // 100000 ticks is 1h 23m 20s, but the short form keeps only the largest unit, 1h.
        with(TimeDisplayFormat.RENTAL_DAYS, 240000, () -> assertEquals("1h", TimeFormatter.formatTimeShort(100000)));
        // Here 25 hours gives "1d", 2 hours plus one minute gives "2h", and 2400 ticks (120 s)
        // gives "2m".
        with(TimeDisplayFormat.REAL_TIME, 24000, () -> {
            assertEquals("1d", TimeFormatter.formatTimeShort(25L * HOUR));
            assertEquals("2h", TimeFormatter.formatTimeShort(2 * HOUR + 1200));
            assertEquals("2m", TimeFormatter.formatTimeShort(2400));
        });
        // 6000 ticks, a quarter MC day, gives "5m" in short form rather than a fraction, and whole
        // MC days take the "mc" suffix.
        with(TimeDisplayFormat.MINECRAFT_DAYS, 24000, () -> {
            assertEquals("5m", TimeFormatter.formatTimeShort(6000));
            assertEquals("1mc", TimeFormatter.formatTimeShort(24000));
            assertEquals("2mc", TimeFormatter.formatTimeShort(48000));
        });
    }

    @Test
    void coloursFollowTheRentalDay() {
        // With a 1000-tick rental day the colour steps by whole days: red below 1000 ticks, yellow
        // from 1000 up to 2999, and green at 3000.
        with(TimeDisplayFormat.RENTAL_DAYS, 1000, () -> {
            assertEquals(ChatFormatting.RED, TimeFormatter.getTimeColor(999));
            assertEquals(ChatFormatting.YELLOW, TimeFormatter.getTimeColor(1000));
            assertEquals(ChatFormatting.YELLOW, TimeFormatter.getTimeColor(2999));
            assertEquals(ChatFormatting.GREEN, TimeFormatter.getTimeColor(3000));
        });
    }
}
