/*
 * Plays a guest at the Front Desk screen. Each test builds a hotel with rooms 101 and 102,
 * conference room C1 and a desk, opens the screen, clicks widgets by label and list rows by
 * position, then checks chat messages, wallets, the controller's bank and the rooms' data. In
 * these checks 1g on screen is 100 units and 1e is 1000. Tests that change config values set them
 * back in finally blocks, and reloadConfig re-posts the loading event where cached values must
 * follow.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.client.gui.FrontDeskScreen;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.item.KeycardItem;
import com.mirozo.util.MoneyUtil;
import com.mirozo.util.RentalMath;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;
import standin.launcher.Launcher;

/** Jobs 15-20: the guest at the Front Desk screen. */
class FrontDeskJobsTest {
    static final BlockPos CTRL = new BlockPos(0, 64, 0), DESK = new BlockPos(3, 64, 0);
    Game game;
    ServerPlayer owner, guest;
    HotelControllerBlockEntity hotel;
    String room101;
    static int run;

    // ---- the owner's hotel: a controller, a regular and a conference room, a linked desk; the guest at the desk ----
    void hotel(boolean linked) {
        game = new Game();
        run++; // a wallet follows the player's UUID through the JVM: new names, empty wallets
        owner = game.join("Owner" + run);
        guest = game.join("Guest" + run);
        game.give(owner, ModItems.HOTEL_CONTROLLER.get());
        game.place(owner, CTRL, Direction.NORTH);
        hotel = (HotelControllerBlockEntity) game.server.overworld().getBlockEntity(CTRL);
        // Only Room 101's ID is kept. Room 102 is a deluxe room at 300 a day, and C1, a conference
        // room, is listed under its own tab.
        room101 = hotel.createRoom("101", RoomType.STANDARD, 100).getRoomId();
        hotel.createRoom("102", RoomType.DELUXE, 300);
        hotel.createRoom("C1", RoomType.CONFERENCE_SMALL, 500);
        game.give(owner, ModItems.FRONT_DESK.get());
        game.place(owner, DESK, Direction.NORTH);
        // hotel(false) leaves the desk unlinked for the screen's not-linked state.
        if (linked) {
            ((FrontDeskBlockEntity) game.server.overworld().getBlockEntity(DESK)).linkToController(CTRL);
        }
        game.playAs(guest);
        // The guest starts each hotel with 1000, or 10g.
        Fixture.pay(guest, 1000);
        openDesk();
    }

    void openDesk() {
        // Clears the guest's held item before using the desk.
        game.give(guest, ItemStack.EMPTY);
        game.use(guest, DESK, false);
    }

    static long wallet(Player player) {
        return MoneyUtil.getPlayerBalance(player);
    }

    String text() {
        return String.join("|", game.drawnText());
    }

    /** Clicks row i of the room list. */
    void row(int i) {
        Screen s = game.screen();
        // The panel is 280 by 222 and centered; the list starts 38 pixels below its top with rows
        // 15 apart, and 5 more lands inside row i. On a 400 by 300 screen, row 1 is clicked at x
        // 80, y 39 + 38 + 15 + 5 = 97.
        s.mouseClicked((s.width - 280) / 2 + 20, (s.height - 222) / 2 + 38 + 15 * i + 5, 0);
    }

    void click(String label, int times) {
        for (int i = 0; i < times; i++) {
            game.click(label);
        }
    }

    boolean active(String label) {
        return game.<AbstractWidget>widget(label).active;
    }

    /** Rents the selected room for `days` from the Guest Rooms tab and goes to My Rentals. */
    void rent(int days) {
        game.tick(1); // the list refreshes and selects its first room
        // The day counter starts at 1, so days - 1 presses of + select the wanted number of days.
        click("+", days - 1);
        game.click("Rent Room");
        game.tick(1);
        game.click("My Rentals");
        // row(0) selects the one rental, so Extend, Check Out and Guest Key act on it.
        row(0);
    }

    static void reloadConfig() {
        ModContainer mod = Launcher.boot();
        // Boots the mod and posts a Loading event for each of its configs, so values cached from
        // the config are read again.
        mod.getConfigs().forEach(c -> mod.getEventBus().post(new ModConfigEvent.Loading(c)));
    }

    // ---- 15 ----
    @Test
    void rightClickDeskOpensBookingScreenWithTabs() {
        hotel(false);
        assertTrue(game.screen() instanceof FrontDeskScreen);
        assertTrue(text().contains("Front Desk (Not Linked)"));
        assertTrue(text().contains("This front desk is not linked to a hotel"));
        assertFalse(active("Rent Room"));

        hotel(true);
        String t = text();
        assertTrue(t.contains("New Hotel - Front Desk"), t);
        // The Guest Rooms tab lists 101 and 102 but not conference room C1, with Count 2 and a 1g
        // price.
        assertTrue(t.contains("Room 101") && t.contains("Room 102") && !t.contains("Room C1"), t);
        assertTrue(t.contains("Count: 2") && t.contains("1g"), t);
        game.click("Conference");
        t = text();
        assertTrue(t.contains("Room C1") && !t.contains("Room 101") && t.contains("Count: 1"), t);
        game.click("My Rentals");
        assertTrue(text().contains("No active rentals"));
        // Extend is visible even with no rental listed.
        assertTrue(game.<AbstractWidget>widget("Extend").visible);
    }

    // ---- 16 ----
    @Test
    void rentWithDaysPaysBankAndGivesKeycard() {
        hotel(true);
        click("+", 3);
        game.click("-");
        // Three presses and one back give 3 days at 100, or 3g.
        assertTrue(text().contains("Total:|3g"), text());
        game.click("Rent Room");
        assertEquals("Rented Room 101 for 3 day(s).", Fixture.lastMessage(guest));
        assertEquals(700, wallet(guest));
        // The 300 moves from the guest's 1000 to the hotel's bank, leaving 700 and 300.
        assertEquals(300, hotel.getStoredMoney());
        RoomData room = hotel.getRoom(room101);
        assertEquals(guest.getUUID(), room.getCurrentGuest());
        ItemStack card = guest.getInventory().items.stream().filter(s -> s.is(ModItems.KEYCARD.get())).findFirst().orElseThrow();
        assertEquals(room101, KeycardItem.getRoomId(card));
        // My Rentals shows the new rental only after a tick.
        game.tick(1);
        game.click("My Rentals");
        assertTrue(text().contains("Room 101") && text().contains("Count: 1"), text());
    }

    // ---- 17 ----
    @Test
    void extendAddsPaidDays() {
        hotel(true);
        rent(2);
        long end = hotel.getRoom(room101).getRentalEndTime();
        click("+", 2);
        // Two presses after rent(2) ask for 3 more days, or 3g.
        assertTrue(text().contains("Extend Cost:|3g"), text());
        game.click("Extend");
        assertEquals("Rental extended by 3 day(s) for Room 101.", Fixture.lastMessage(guest));
        // The guest paid 200 + 300 out of 1000, leaving a wallet of 500 and a bank of 500.
        assertEquals(500, wallet(guest));
        assertEquals(500, hotel.getStoredMoney());
        // The end moves by 3 days of 24000 ticks, and 2 + 3 days remain.
        assertEquals(end + 3 * 24000L, hotel.getRoom(room101).getRentalEndTime());
        assertEquals(5, hotel.getRoom(room101).getRemainingDays(game.server.overworld()));
    }

    // ---- 18 ----
    @Test
    void checkOutEarlyRefundsFromBank() {
        hotel(true);
        rent(4);
        game.tick(1);
        // Just after renting 4 days, the refund is half of 4 × 100, or 2g.
        assertTrue(text().contains("Refund:|2g"), text());
        game.click("Check Out");
        assertEquals("Checked out of Room 101. Refunded 2g.", Fixture.lastMessage(guest));
        // 1000 - 400 + 200 = 800 in the wallet, and 400 - 200 = 200 in the bank.
        assertEquals(800, wallet(guest));
        assertEquals(200, hotel.getStoredMoney());
        assertTrue(hotel.getRoom(room101).isAvailable());
        game.tick(1);
        assertTrue(text().contains("No active rentals"), text());
        // The owner has withdrawn all but 1g: the refund is what the bank still holds
        game.click("Guest Rooms");
        rent(4);
        // Renting 4 more days brings the bank to 600. Withdrawing 500 leaves 100, so the refund
        // drops from 2g to the bank's 1g and empties it.
        hotel.withdrawMoney(hotel.getStoredMoney() - 100);
        game.click("Check Out");
        assertEquals("Checked out of Room 101. Refunded 1g.", Fixture.lastMessage(guest));
        assertEquals(500, wallet(guest));
        assertEquals(0, hotel.getStoredMoney());
    }

    // ---- 19 ----
    @Test
    void guestKeyGivesAnotherKeycard() {
        hotel(true);
        rent(1);
        // The keycard from renting is the first of three keys.
        assertTrue(text().contains("Keys:|1/3"), text());
        game.click("Guest Key");
        assertEquals("Guest key created (2/3)", Fixture.lastMessage(guest));
        assertEquals(2, guest.getInventory().items.stream().filter(s -> s.is(ModItems.KEYCARD.get())).count());
        game.tick(1);
        assertTrue(text().contains("Keys:|2/3"), text());
    }

    // ---- 20 ----
    @Test
    void expiryWarnsThenChecksOutAndTellsOwner() {
        // The three values are saved so finally can restore them.
        int day = MiroZoConfig.TICKS_PER_RENTAL_DAY.get(), every = MiroZoConfig.EXPIRATION_CHECK_INTERVAL.get(),
                warn = MiroZoConfig.EXPIRATION_WARNING_TICKS.get();
        try {
            // Sets a 1200-tick day, a check every 20 ticks and a warning window of 1000 ticks.
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(1200);
            MiroZoConfig.EXPIRATION_CHECK_INTERVAL.set(20);
            MiroZoConfig.EXPIRATION_WARNING_TICKS.set(1000);
            reloadConfig();
            hotel(true);
            rent(1);
            // About 1100 ticks remain, outside the warning window, so the last message is still
            // the rental.
            game.tick(100);
            assertEquals("Rented Room 101 for 1 day(s).", Fixture.lastMessage(guest));
            // About 900 ticks remain, inside the window. 900 of a 1200-tick day is 18 of 24 hours,
            // and the pattern accepts any hour from 10 to 19.
            game.tick(200);
            assertTrue(Fixture.lastMessage(guest).matches("Your rental of Room 101 ends in 1\\d hour\\(s\\)\\."),
                    Fixture.lastMessage(guest));
            // 920 more ticks pass the 1200-tick end, so the rental expires, the guest and the
            // owner are told, and the room is free again.
            game.tick(920);
            assertEquals("Your rental of Room 101 at New Hotel has expired.", Fixture.lastMessage(guest));
            assertEquals("The rental of Room 101 by " + guest.getName().getString() + " has expired.", Fixture.lastMessage(owner));
            assertTrue(hotel.getRoom(room101).isAvailable());
            assertTrue(text().contains("No active rentals"), text());
            // The warning is sent once, though checks ran every 20 ticks inside the window.
            assertEquals(1, Fixture.messages(guest).stream().filter(m -> m.contains(" ends in ")).count());
        } finally {
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(day);
            MiroZoConfig.EXPIRATION_CHECK_INTERVAL.set(every);
            MiroZoConfig.EXPIRATION_WARNING_TICKS.set(warn);
            reloadConfig();
        }
    }

    @Test
    void serverTickChecksOutExpiredRentals() {
        int day = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        try {
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(100);
            reloadConfig();
            // With the controller's check held off, the 100-tick rental is past its end after 101
            // ticks but still rented; within 12000 more ticks the server's check frees it.
            MiroZoConfig.cachedExpirationCheckInterval = Integer.MAX_VALUE; // the controller's own check stays out
            hotel(true);
            rent(1);
            game.tick(101);
            assertTrue(hotel.getRoom(room101).isRented());
            game.tick(12000);
            assertFalse(hotel.getRoom(room101).isRented());
            assertTrue(hotel.getRoom(room101).isAvailable());
        } finally {
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(day);
            reloadConfig();
        }
    }

    // ---- the rules the jobs rest on ----
    @Test
    void dayLimits() {
        hotel(true);
        // 3000 more makes 4000, enough for 30 days at 100.
        Fixture.pay(guest, 3000);
        game.click("-");
        // Pressing - at 1 day stays at 1: Total 1g for 1 day.
        assertTrue(text().contains("Total:|1g|1"), text());
        click("+", 40);
        // 40 presses stop at 30 days, which cost 3000 and show as 3e.
        assertTrue(text().contains("Total:|3e|30"), text());
        try {
            // The screen still allows 30 days while the server's limit is 29, so the server
            // refuses and nothing is paid.
            MiroZoConfig.MAX_RENTAL_DAYS.set(29);
            game.click("Rent Room");
            assertEquals("Invalid number of days.", Fixture.lastMessage(guest));
            assertEquals(4000, wallet(guest));
            assertTrue(hotel.getRoom(room101).isAvailable());
        } finally {
            MiroZoConfig.MAX_RENTAL_DAYS.set(30);
        }
        rent(30);
        // 30 days cost 3000 of the 4000.
        assertEquals(1000, wallet(guest));
        long end = hotel.getRoom(room101).getRentalEndTime();
        click("+", 3);
        game.click("Extend");
        // Adding days to a 30-day rental is refused without charge, and the end time stays as it
        // was.
        assertEquals("A rental can last at most 30 days.", Fixture.lastMessage(guest));
        assertEquals(1000, wallet(guest));
        assertEquals(end, hotel.getRoom(room101).getRentalEndTime());
    }

    @Test
    void tooLittleMoneyPaysNothing() {
        hotel(true);
        row(1);
        click("+", 3);
        // Room 102 at 300 for 4 days is 1200, shown as 1e2g, which is more than the 1000 in the
        // wallet.
        assertTrue(text().contains("Room 102") && text().contains("Total:|1e2g|4"), text());
        game.click("Rent Room");
        assertEquals("You don't have enough money.", Fixture.lastMessage(guest));
        assertEquals(1000, wallet(guest));
        assertEquals(0, hotel.getStoredMoney());
        // A refused rental takes no money and gives no keycard.
        assertTrue(guest.getInventory().items.stream().noneMatch(s -> s.is(ModItems.KEYCARD.get())));
        row(0);
        // Room 101 for 9 days costs 900 and leaves 100.
        rent(9);
        long end = hotel.getRoom(room101).getRentalEndTime();
        game.click("+");
        game.click("Extend");
        // One + makes a 2-day extension costing 200, more than the 100 left, so nothing changes.
        assertEquals("You don't have enough money.", Fixture.lastMessage(guest));
        assertEquals(100, wallet(guest));
        assertEquals(900, hotel.getStoredMoney());
        assertEquals(end, hotel.getRoom(room101).getRentalEndTime());
    }

    @Test
    void takenRoomRefused() {
        hotel(true);
        // Another renter takes Room 101 while the guest's screen still offers it; the server
        // checks again and refuses.
        assertTrue(hotel.processRental(room101, owner.getUUID(), "Other", 1, 100)); // taken while the screen is open
        game.click("Rent Room");
        assertEquals("This room is not available.", Fixture.lastMessage(guest));
        assertEquals(1000, wallet(guest));
        assertEquals(owner.getUUID(), hotel.getRoom(room101).getCurrentGuest());
        // A room that sorts before the selected Room 102 is created: Room 102 stays selected
        hotel(true);
        row(1);
        // Room 100 sorts before Room 102 and shifts the rows. The selection follows the room, not
        // the row, so Room 102 is still the one rented.
        hotel.createRoom("100", RoomType.STANDARD, 50);
        game.tick(1);
        game.click("Rent Room");
        assertEquals("Rented Room 102 for 1 day(s).", Fixture.lastMessage(guest));
    }

    @Test
    void refund() {
        // calculateRefund(price, days, percent) gives 100 × 3 × 0.5 = 150, and a percent above 1
        // counts as 1, giving 300.
        assertEquals(150, RentalMath.calculateRefund(100, 3, 0.5));
        assertEquals(300, RentalMath.calculateRefund(100, 3, 1.5));
        // A negative percent, zero days or a zero price each give 0.
        assertEquals(0, RentalMath.calculateRefund(100, 3, -1));
        assertEquals(0, RentalMath.calculateRefund(100, 0, 0.5));
        assertEquals(0, RentalMath.calculateRefund(0, 3, 0.5));
        // 33 × 0.5 = 16.5 is rounded down to 16.
        assertEquals(16, RentalMath.calculateRefund(33, 1, 0.5));
        int day = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        try {
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(100);
            hotel(true);
            rent(3);
            game.tick(101); // 199 ticks left: 2 days
            game.click("Check Out");
            // Renting 3 days at 100 left a wallet of 700 and a bank of 300. Half of the 2
            // remaining days is 100, or 1g, giving 800 and 200.
            assertEquals("Checked out of Room 101. Refunded 1g.", Fixture.lastMessage(guest));
            assertEquals(800, wallet(guest));
            assertEquals(200, hotel.getStoredMoney());
            // With a full-refund override, renting 2 days brings the wallet to 600 and the bank to
            // 400, and both days come back as 2g.
            hotel.setRefundPercentOverride(1.0);
            game.click("Guest Rooms");
            rent(2);
            game.click("Check Out");
            assertEquals("Checked out of Room 101. Refunded 2g.", Fixture.lastMessage(guest));
            assertEquals(800, wallet(guest));
            assertEquals(200, hotel.getStoredMoney());
            hotel.setRefundPercentOverride(2.0); // out of range: the global 50 % again
            assertEquals(0.5, hotel.getEffectiveRefundPercent());
            // With early refunds off, the screen drops the Refund line and checkout pays nothing
            // back: 800 - 200 = 600, with a bank of 400.
            MiroZoConfig.ALLOW_EARLY_CHECKOUT_REFUND.set(false);
            game.click("Guest Rooms");
            rent(2);
            assertFalse(text().contains("Refund:"), text());
            game.click("Check Out");
            assertEquals("Checked out of Room 101.", Fixture.lastMessage(guest));
            assertEquals(600, wallet(guest));
            assertEquals(400, hotel.getStoredMoney());
            assertTrue(hotel.getRoom(room101).isAvailable());
        } finally {
            MiroZoConfig.TICKS_PER_RENTAL_DAY.set(day);
            MiroZoConfig.ALLOW_EARLY_CHECKOUT_REFUND.set(true);
        }
    }

    @Test
    void keyLimit() {
        hotel(true);
        rent(1);
        click("Guest Key", 3); // no tick between: the third click still sees the old count
        assertEquals(List.of("Guest key created (2/3)", "Guest key created (3/3)", "Maximum keys reached (3/3)"),
                Fixture.messages(guest).subList(Fixture.messages(guest).size() - 3, Fixture.messages(guest).size()));
        assertEquals(3, guest.getInventory().items.stream().filter(s -> s.is(ModItems.KEYCARD.get())).count());
        game.tick(1);
        // After a tick the screen sees 3/3 and disables Guest Key.
        assertFalse(active("Guest Key"));
        assertTrue(text().contains("Keys:|3/3"), text());
    }

    @Test
    void paymentGoesToOnlineOwner() {
        try {
            // Payments go straight to the online owner's wallet instead of the bank.
            MiroZoConfig.OWNERS_RECEIVE_PAYMENT_IMMEDIATELY.set(true);
            hotel(true);
            rent(2);
            assertEquals("Received 2g for Room 101.", Fixture.lastMessage(owner));
            game.click("Extend");
            // This extension is 1 day, or 1g.
            assertEquals("Received 1g for Room 101.", Fixture.lastMessage(owner));
            // The owner got 200 + 100, the guest paid the same, and the bank stays empty.
            assertEquals(300, wallet(owner));
            assertEquals(700, wallet(guest));
            assertEquals(0, hotel.getStoredMoney());
            game.playAs(owner); // the owner renting in the own hotel pays the bank
            Fixture.pay(owner, 100);
            game.give(owner, ItemStack.EMPTY);
            game.use(owner, DESK, false);
            game.click("Rent Room");
            assertEquals("Rented Room 102 for 1 day(s).", Fixture.lastMessage(owner));
            // Room 102's 300 for the owner's own booking goes to the bank, so the owner's 300 +
            // 100 drops to 100.
            assertEquals(300, hotel.getStoredMoney());
            assertEquals(100, wallet(owner));
        } finally {
            MiroZoConfig.OWNERS_RECEIVE_PAYMENT_IMMEDIATELY.set(false);
        }
    }
}
