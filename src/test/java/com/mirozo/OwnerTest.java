/*
 * Drives the Hotel Controller end to end as a player would. Each test starts a fresh Game in which
 * Alice places the controller at a fixed position, then types into and clicks the screen's widgets
 * by their labels. It checks the last chat message, the block entity, the saved HotelData and the
 * text drawn on the next frame. The first group walks through the owner's jobs; the rules group
 * checks what staff and co-owners are refused, the configured limits on rooms, prices and names,
 * and player-name checks. The helpers at the end wrap repeated screen sequences, and rent runs a
 * guest's whole front-desk flow so the hotel bank gets money.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.client.gui.HotelControllerScreen;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.AmenityType;
import com.mirozo.data.HotelData;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.util.MoneyUtil;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;

/** Owner jobs 1-11: the Hotel Controller and its screen, run through the screen's own widgets; then their rules. */
class OwnerTest {
    /**
     * Every controller lookup and every use of the block goes through this one position, so each
     * test works with the single hotel placed in setUp.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Rebuilt before each test together with owner, so no world or player state carries between
     * tests.
     */
    Game game;
    ServerPlayer owner;

    @BeforeEach
    void setUp() {
        // Placing the controller as Alice is what makes her its owner, as the first test checks.
        game = new Game();
        owner = game.join("Alice");
        Fixture.place(game, owner, ModItems.HOTEL_CONTROLLER, POS);
    }

    @Test
    void placeControllerMakesPlacerOwnerAndRegistersHotel() {
        HotelControllerBlockEntity controller = Fixture.controller(game, POS);
        assertEquals(owner.getUUID(), controller.getOwnerId());
        // iterator().next() relies on the one hotel registered by setUp being the only entry.
        HotelData.HotelInfo info = HotelData.get(game.server.overworld()).getAllHotels().iterator().next();
        // Comparing the three fields as one list makes a failure show all of them at once.
        assertEquals(List.of("New Hotel", "Alice", POS), List.of(info.hotelName, info.ownerName, info.controllerPos));
        assertEquals(controller.getHotelId(), info.hotelId);
    }

    @Test
    void rightClickOpensScreenForOwnerAndRefusesStranger() {
        // Without a screen, the stranger's refusal can only be seen in chat.
        open(owner);
        assertInstanceOf(HotelControllerScreen.class, game.screen());
        assertTrue(game.drawnText().contains("New Hotel"));
        ServerPlayer bob = game.join("Bob");
        // playAs switches the client side to Bob, so game.screen() and drawnText() now show his
        // view.
        game.playAs(bob);
        open(bob);
        assertNull(game.screen());
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
    }

    @Test
    void createRoomWithTypedNamePriceAndCycledType() {
        open(owner);
        game.type("Room #", "A1");
        game.type("Price", "250");
        // Clicking the type button cycles it once, from Standard to Deluxe, which is why Deluxe is
        // expected below.
        game.click("Standard Room");
        game.click("+ Create");
        RoomData room = Fixture.controller(game, POS).getAllRooms().iterator().next();
        // The typed "A1" is stored with a "Room " prefix.
        assertEquals("Room A1", room.getRoomName());
        assertEquals(250, room.getPricePerDay());
        assertEquals("Deluxe Room", room.getRoomType().getDisplayName());
        assertEquals("Room A1 created.", Fixture.lastMessage(owner));
        // One tick lets the screen redraw with the server's new room list before drawnText is
        // read.
        game.tick(1);
        List<String> drawn = game.drawnText();
        // List.contains compares whole entries, so "Room A1" and the "1 rooms" count must each be
        // drawn as their own piece of text.
        assertTrue(drawn.contains("Room A1") && drawn.contains("1 rooms"), drawn.toString());
    }

    @Test
    void bulkCreatesPrefixedRoomsAndSkipsTakenNames() {
        open(owner);
        game.type("Prefix", "B");
        game.type("Start", "1");
        game.type("End", "3");
        game.click("+ Bulk");
        // Start 1 to End 3 with prefix B gives B1, B2 and B3.
        assertEquals("Created 3 rooms.", Fixture.lastMessage(owner));
        game.type("Start", "2");
        game.type("End", "4");
        game.click("+ Bulk");
        // Start 2 to End 4 asks for B2, B3 and B4; only B4 is new, so 1 is created and 2 are
        // skipped rather than the whole batch being refused.
        assertEquals("Created 1 rooms (2 skipped, names already taken).", Fixture.lastMessage(owner));
        assertEquals(List.of("Room B1", "Room B2", "Room B3", "Room B4"), roomNames());
        game.tick(1);
        assertTrue(game.drawnText().contains("4 rooms"));
    }

    @Test
    void selectRoomAndSetPriceShowsNewPrice() {
        open(owner);
        createRoom("7", "100");
        clickText("Room 7");
        assertTrue(game.drawnText().contains("Selected: Room 7"));
        // The create form's Price box comes first, so index 1 is the selected room's price box,
        // pre-filled with its current price.
        EditBox edit = (EditBox) nth("Price", 1);
        assertEquals("100", edit.getValue());
        typeInto(edit, "300");
        game.click("Set");
        assertEquals("Price of Room 7 updated.", Fixture.lastMessage(owner));
        assertEquals(300, Fixture.controller(game, POS).getAllRooms().iterator().next().getPricePerDay());
        game.tick(1);
        // The expected text goes through MoneyUtil.formatMoney, so the test does not fix a
        // currency format.
        assertTrue(game.drawnText().contains(MoneyUtil.formatMoney(300)), game.drawnText().toString());
    }

    @Test
    void selectRoomAndDeleteIt() {
        open(owner);
        createRoom("7", "100");
        createRoom("8", "100");
        clickText("Room 7");
        game.click("Delete");
        assertEquals("Room 7 deleted.", Fixture.lastMessage(owner));
        assertEquals(List.of("Room 8"), roomNames());
        game.tick(1);
        assertFalse(game.drawnText().contains("Room 7"));
        // The hotel's record in HotelData drops the room as well, keeping the registry in step
        // with the controller.
        assertEquals(1, HotelData.get(game.server.overworld()).getAllHotels().iterator().next().rooms.size());
        // A room that sorts before the selected one is created: the selection stays on Room 8
        clickText("Room 8");
        // Room 6 lands ahead of Room 8 in the list; if the selection were kept by row position,
        // this Delete would hit Room 6.
        createRoom("6", "100");
        game.click("Delete");
        assertEquals("Room 8 deleted.", Fixture.lastMessage(owner));
        assertEquals(List.of("Room 6"), roomNames());
    }

    @Test
    void renameHotelWithPencilAndTick() {
        open(owner);
        game.click("✎");
        // The surrounding spaces are trimmed before saving, as the message and stored name show.
        game.type("Hotel Name", "  Grand Budapest ");
        game.click("✓");
        assertEquals("Hotel renamed to Grand Budapest.", Fixture.lastMessage(owner));
        assertEquals("Grand Budapest", HotelData.get(game.server.overworld()).getAllHotels().iterator().next().hotelName);
        assertTrue(game.drawnText().contains("Grand Budapest"));
        // The pencil is visible again, so confirming closes the name editor.
        assertTrue(game.widget("✎").visible);
    }

    @Test
    void staffTabAddsStaffAndCoOwnerAndRemovesWithCross() {
        ServerPlayer bob = game.join("Bob");
        ServerPlayer carol = game.join("Carol");
        open(owner);
        game.click("Staff");
        game.type("Player Name", "Bob");
        game.click("+ Staff");
        assertEquals("Bob added as staff.", Fixture.lastMessage(owner));
        game.type("Player Name", "Carol");
        game.click("+ Co-Owner");
        assertEquals("Carol added as co-owner.", Fixture.lastMessage(owner));
        game.tick(1);
        List<String> drawn = game.drawnText();
        assertTrue(drawn.contains("• Bob") && drawn.contains("• Carol"), drawn.toString());
        HotelControllerBlockEntity controller = Fixture.controller(game, POS);
        assertTrue(controller.isStaff(bob) && controller.isCoOwner(carol));
        // Bob's row comes first, so the first × removes him.
        game.click(nth("×", 0));
        assertEquals("Bob removed from staff.", Fixture.lastMessage(owner));
        // The tick rebuilds the rows, so the first × now belongs to Carol's row.
        game.tick(1);
        game.click(nth("×", 0));
        assertEquals("Carol removed from co-owners.", Fixture.lastMessage(owner));
        assertFalse(controller.isStaff(bob) || controller.isCoOwner(carol));
        game.tick(1);
        drawn = game.drawnText();
        // Each empty list draws its own placeholder line.
        assertTrue(drawn.contains("No staff members") && drawn.contains("No co-owners"), drawn.toString());
    }

    @Test
    void amenitiesTabCyclesTypeAndToggles() {
        open(owner);
        // Re-initialising at another size rebuilds every widget, so the amenity buttons must still
        // be found and work after the new layout.
        game.screen().init(Minecraft.getInstance(), 1000, 700); // the window is resized
        game.click("Amenities");
        // On the Amenities tab the type button again cycles Standard to Deluxe, so the toggles
        // below apply to Deluxe.
        game.click("Standard Room");
        assertTrue(game.widget("✗ Spa").visible);
        // A ✗ label marks an amenity that is off and ✓ one that is on; clicking flips the state
        // and relabels the button, as the last assertion checks.
        game.click("✗ Spa");
        assertEquals("Spa access for Deluxe Room: Enabled", Fixture.lastMessage(owner));
        assertTrue(Fixture.controller(game, POS).roomTypeHasAmenity(RoomType.DELUXE, AmenityType.SPA));
        // Pool starts enabled for Deluxe, so this click turns it off.
        game.click("✓ Pool");
        assertEquals("Pool access for Deluxe Room: Disabled", Fixture.lastMessage(owner));
        assertFalse(Fixture.controller(game, POS).roomTypeHasAmenity(RoomType.DELUXE, AmenityType.POOL));
        assertTrue(game.widget("✓ Spa").visible && game.widget("✗ Pool").visible);
    }

    @Test
    void withdrawAllMovesBankToOwnerWallet() {
        open(owner);
        createRoom("7", "250");
        // 250 per day for 3 days puts 750 into the hotel bank.
        rent("Room 7", 3);
        // rent leaves the client playing as the guest, so control goes back to Alice.
        game.playAs(owner);
        open(owner);
        game.click("Finance");
        assertTrue(game.drawnText().contains(MoneyUtil.formatMoney(750)), game.drawnText().toString());
        game.click("Withdraw All");
        assertEquals("Withdrew " + MoneyUtil.formatMoney(750) + " from the hotel bank.", Fixture.lastMessage(owner));
        // Alice's balance equals exactly the 750 withdrawn, so all of it went to her wallet and
        // the bank is left at zero.
        assertEquals(750, MoneyUtil.getPlayerBalance(owner));
        assertEquals(0, Fixture.controller(game, POS).getStoredMoney());
        assertTrue(game.drawnText().contains(MoneyUtil.formatMoney(0)));
    }

    @Test
    void createMasterKeyGivesOwnerKeycard() {
        open(owner);
        game.click("Finance");
        game.click("Create Master Key");
        assertEquals("Master key created.", Fixture.lastMessage(owner));
        // open emptied the hand before use, so the new key is found in slot 0.
        ItemStack key = owner.getInventory().getItem(0);
        assertTrue(key.is(ModItems.OWNER_KEYCARD.get()), key.toString());
        // The key's tooltip names the hotel it opens.
        assertTrue(game.tooltip(key).stream().anyMatch(l -> l.contains("New Hotel")), game.tooltip(key).toString());
    }

    // ---- rules ----

    @Test
    void staffOpensScreenAndBulkCreatesButIsRefusedOwnerActions() {
        // Staff may open the screen and bulk-create, but single create, price, delete, rename,
        // member, amenity, withdraw and master-key actions are all refused; each refusal is
        // checked by message and then by unchanged state.
        ServerPlayer bob = game.join("Bob");
        open(owner);
        createRoom("7", "100");
        addMember("Bob", "+ Staff");
        game.playAs(bob);
        open(bob);
        assertInstanceOf(HotelControllerScreen.class, game.screen());
        // A single create is refused for staff even though the bulk create below succeeds.
        createRoom("8", "100");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
        game.type("Start", "20");
        game.type("End", "21");
        game.click("+ Bulk");
        assertEquals("Created 2 rooms.", Fixture.lastMessage(bob));
        game.tick(1);
        clickText("Room 7");
        typeInto((EditBox) nth("Price", 1), "5");
        game.click("Set");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
        game.click("Delete");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
        rename("Bob's");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
        addMember("Bob", "+ Co-Owner");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(bob));
        game.click("Amenities");
        game.click("✓ Pool");
        // Different actions refuse with different texts, so each message is checked as written.
        assertEquals("You are not authorized to do that.", Fixture.lastMessage(bob));
        game.click("Finance");
        game.click("Withdraw All");
        assertEquals("You don't have permission to do that.", Fixture.lastMessage(bob));
        game.click("Create Master Key");
        assertEquals("You don't have permission to do that.", Fixture.lastMessage(bob));
        HotelControllerBlockEntity controller = Fixture.controller(game, POS);
        // Names are sorted as strings, so "Room 20" and "Room 21" come before "Room 7".
        assertEquals(List.of("Room 20", "Room 21", "Room 7"), roomNames());
        // The refused Set left Room 7 at its original 100.
        assertEquals(100, controller.getRoom(controller.getAllRooms().stream()
                .filter(r -> r.getRoomName().equals("Room 7")).findFirst().orElseThrow().getRoomId()).getPricePerDay());
        assertEquals("New Hotel", controller.getHotelName());
        assertFalse(controller.isCoOwner(bob));
        // The Standard Pool toggle Bob clicked is still on.
        assertTrue(controller.roomTypeHasAmenity(RoomType.STANDARD, AmenityType.POOL));
        assertTrue(bob.getInventory().getItem(0).isEmpty());
    }

    @Test
    void coOwnerRenamesConfiguresAndWithdrawsButNotStaffOrPrices() {
        // Carol as co-owner may rename, toggle amenities, withdraw and make a master key, but may
        // not delete rooms or add members.
        ServerPlayer carol = game.join("Carol");
        open(owner);
        createRoom("7", "100");
        addMember("Carol", "+ Co-Owner");
        game.playAs(carol);
        open(carol);
        rename("Carol Inn");
        assertEquals("Hotel renamed to Carol Inn.", Fixture.lastMessage(carol));
        clickText("Room 7");
        game.click("Delete");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(carol));
        // Dan never joined, yet the reply is the owner refusal and not "Player not found.", so the
        // permission check answers first.
        addMember("Dan", "+ Staff");
        assertEquals("You are not the owner of this hotel.", Fixture.lastMessage(carol));
        game.click("Amenities");
        game.click("✓ Pool");
        // The type button was never cycled here, so the toggle applies to Standard.
        assertEquals("Pool access for Standard Room: Disabled", Fixture.lastMessage(carol));
        game.click("Finance");
        game.click("Withdraw All");
        // No room was rented, so withdrawing meets an empty bank instead of a refusal.
        assertEquals("The hotel bank is empty.", Fixture.lastMessage(carol));
        game.click("Create Master Key");
        assertEquals("Master key created.", Fixture.lastMessage(carol));
        assertEquals(1, Fixture.controller(game, POS).getRoomCount());
        assertTrue(carol.getInventory().getItem(0).is(ModItems.OWNER_KEYCARD.get()));
    }

    @Test
    void coOwnerWithdrawsTheBankAndRentedRoomCannotBeDeleted() {
        ServerPlayer carol = game.join("Carol");
        open(owner);
        // 40 per day for 2 days puts 80 into the bank.
        createRoom("7", "40");
        addMember("Carol", "+ Co-Owner");
        rent("Room 7", 2);
        game.playAs(owner);
        open(owner);
        clickText("Room 7");
        assertTrue(game.drawnText().contains("Rented"));
        // A rented room's Delete button is inactive, so the click below has no effect and the room
        // stays.
        assertFalse(game.widget("Delete").active);
        game.click("Delete");
        assertEquals(List.of("Room 7"), roomNames());
        game.playAs(carol);
        open(carol);
        game.click("Finance");
        game.click("Withdraw All");
        // A co-owner's withdrawal goes to her own wallet.
        assertEquals(80, MoneyUtil.getPlayerBalance(carol));
        assertEquals(0, Fixture.controller(game, POS).getStoredMoney());
    }

    @Test
    void roomLimitsBulkLimitAndPriceCaps() {
        open(owner);
        MiroZoConfig.MAX_ROOMS_PER_HOTEL.set(3);
        // With 3 free places, a batch of 4 is refused whole; no rooms are made.
        bulk("1", "4");
        assertEquals("Cannot create 4 rooms: only 3 more fit in this hotel.", Fixture.lastMessage(owner));
        bulk("1", "3");
        // The hotel is now full, so a single create fails with a general message.
        createRoom("9", "100");
        assertEquals("The room could not be created.", Fixture.lastMessage(owner));
        assertEquals(List.of("Room 1", "Room 2", "Room 3"), roomNames());
        // Raising the hotel limit makes the per-batch cap the one that applies: 10 to 110 is 101
        // rooms, over the 100 allowed at once.
        MiroZoConfig.MAX_ROOMS_PER_HOTEL.set(1000);
        bulk("10", "110");
        assertEquals("You can create at most 100 rooms at once.", Fixture.lastMessage(owner));
        assertEquals(3, Fixture.controller(game, POS).getRoomCount());

        // At creation an over-cap price is cut down to 1,000,000, while Set below rejects
        // out-of-range values instead of cutting them.
        createRoom("X", "5000000");
        assertEquals(1_000_000, price("Room X"));
        clickText("Room X");
        // 0 is below the allowed range and 1000001 above the cap; both leave the price as it was.
        for (String bad : List.of("0", "1000001")) {
            typeInto((EditBox) nth("Price", 1), bad);
            game.click("Set");
            assertEquals("Invalid price.", Fixture.lastMessage(owner));
        }
        assertEquals(1_000_000, price("Room X"));
        // The per-hotel override lowers the cap to 500: creating at 800 is cut to 500, 501 is
        // rejected and 500 is accepted.
        Fixture.controller(game, POS).setMaxRoomPriceOverride(500);
        createRoom("Y", "800");
        assertEquals(500, price("Room Y"));
        typeInto((EditBox) nth("Price", 1), "501");
        game.click("Set");
        assertEquals("Invalid price.", Fixture.lastMessage(owner));
        typeInto((EditBox) nth("Price", 1), "500");
        game.click("Set");
        // The selection stayed on Room X while Room Y was created, so the Set applied to Room X.
        assertEquals(500, price("Room X"));
    }

    @Test
    void renameIsCutToMaxLengthAndEmptyIsRefused() {
        open(owner);
        // With a limit of 8, "Grand Budapest" keeps its first 8 characters, "Grand Bu".
        MiroZoConfig.MAX_HOTEL_NAME_LENGTH.set(8);
        rename("Grand Budapest");
        assertEquals("Hotel renamed to Grand Bu.", Fixture.lastMessage(owner));
        // The message count is taken so the blank rename can be shown to send nothing at all.
        int before = owner.messages.size();
        rename("   ");
        assertEquals("Grand Bu", Fixture.controller(game, POS).getHotelName());
        assertEquals(before, owner.messages.size());
        assertTrue(game.drawnText().contains("Grand Bu"));
    }

    @Test
    void staffNamesMustBeKnownAndNew() {
        game.join("Bob");
        open(owner);
        // An unknown name is refused by both buttons.
        addMember("Nobody", "+ Staff");
        assertEquals("Player not found.", Fixture.lastMessage(owner));
        addMember("Nobody", "+ Co-Owner");
        assertEquals("Player not found.", Fixture.lastMessage(owner));
        addMember("Bob", "+ Staff");
        addMember("Bob", "+ Staff");
        assertEquals("Bob is already staff.", Fixture.lastMessage(owner));
        // Bob may be staff and co-owner at once; only adding the same role twice is refused.
        addMember("Bob", "+ Co-Owner");
        addMember("Bob", "+ Co-Owner");
        assertEquals("Bob is already a co-owner.", Fixture.lastMessage(owner));
        // The repeated staff add did not list Bob twice.
        assertEquals(1, Fixture.controller(game, POS).getStaffMembers().size());
    }

    // ---- helpers ----

    @AfterEach
    void resetConfig() {
        // MiroZoConfig values are shared across tests, so the values changed by the limit and name
        // tests are set back here.
        MiroZoConfig.MAX_ROOMS_PER_HOTEL.set(100);
        MiroZoConfig.MAX_HOTEL_NAME_LENGTH.set(32);
    }

    /**
     * Leaves the Prefix box as it is; when it is empty, rooms are named "Room 1", "Room 2" and so
     * on.
     */
    void bulk(String from, String to) {
        game.type("Start", from);
        game.type("End", to);
        game.click("+ Bulk");
    }

    /**
     * Ticks first so a change just sent is applied before the price is read; orElseThrow fails the
     * test if no room has that name.
     */
    long price(String room) {
        game.tick(1);
        return Fixture.controller(game, POS).getAllRooms().stream().filter(r -> r.getRoomName().equals(room))
                .findFirst().orElseThrow().getPricePerDay();
    }

    /**
     * Opens the name editor with the pencil, types the name and confirms it with the tick.
     */
    void rename(String name) {
        game.click("✎");
        game.type("Hotel Name", name);
        game.click("✓");
    }

    /** On the Staff tab: types the name and clicks + Staff or + Co-Owner. */
    void addMember(String name, String button) {
        game.click("Staff");
        game.type("Player Name", name);
        game.click(button);
        game.click("Rooms");
    }

    /**
     * The tick lets the new room appear in the list, ready for a following clickText.
     */
    void createRoom(String name, String price) {
        game.type("Room #", name);
        game.type("Price", price);
        game.click("+ Create");
        game.tick(1);
    }

    /**
     * Sorted as strings, so the order does not depend on the controller's storage order.
     */
    List<String> roomNames() {
        return Fixture.controller(game, POS).getAllRooms().stream().map(RoomData::getRoomName).sorted().toList();
    }

    /** A guest rents the room for `days` days at a front desk linked to the controller (the guest's own flow). */
    ServerPlayer rent(String room, int days) {
        // The desk stands 3 blocks east of the controller.
        BlockPos desk = Fixture.place(game, owner, ModItems.FRONT_DESK, POS.relative(Direction.EAST, 3));
        // With the room linker, Alice uses the controller and then the desk, which links the desk
        // to this hotel.
        game.give(owner, ModItems.ROOM_LINKER.get());
        game.use(owner, POS, true);
        game.use(owner, desk, false);
        ServerPlayer guest = game.join("Gus");
        // 10,000 covers any rent used here, such as 3 days at 250.
        Fixture.pay(guest, 10_000);
        game.playAs(guest);
        // An empty hand makes using the desk open its screen.
        game.give(guest, ItemStack.EMPTY);
        game.use(guest, desk, false);
        clickText(room);
        // The stay starts at one day, so days - 1 clicks on + are needed; 3 days means two clicks.
        for (int d = 1; d < days; d++) {
            game.click("+");
        }
        // The client is still the guest afterwards, so callers switch back with playAs.
        game.click("Rent Room");
        return guest;
    }

    void open(ServerPlayer player) {
        // The hand is emptied so using the controller opens its screen instead of using a held
        // item such as the linker.
        game.give(player, ItemStack.EMPTY);
        game.use(player, POS, false);
    }

    AbstractWidget nth(String label, int n) {
        // n counts widgets with the same label in the screen's order, starting at 0.
        return Fixture.nth(game, label, n);
    }

    void typeInto(EditBox box, String text) {
        Fixture.typeInto(game, box, text);
    }

    void clickText(String text) {
        Fixture.clickText(game, text);
    }
}
