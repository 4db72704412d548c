/*
 * Builds a hotel with rooms, staff, a co-owner, amenity settings, linked blocks, a rental and log
 * entries, restarts the game, and checks that the data and the behaviour come back. restart
 * returns a new Game, so players must join again and the controller must be looked up again from
 * the new game before anything is checked. Command output captured before the restart is compared
 * with the same commands run after it. The second test renames the hotel, sets a room price and
 * extends a rental across restarts, showing that changes made after a reload are also saved.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.block.HotelDoorBlock;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.data.AmenityType;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.network.MiroZoNetwork;
import com.mirozo.network.packets.RentRoomPacket;
import com.mirozo.util.MoneyUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;

/** Job 31: save the server and start a new one from what it saved. */
class KeepingTest {
    /**
     * All blocks sit in one row along x at height 64, with the controller at the origin.
     */
    private static final BlockPos CTRL = new BlockPos(0, 64, 0);
    private static final BlockPos DESK = new BlockPos(2, 64, 0);
    private static final BlockPos SIGN = new BlockPos(3, 64, 0);
    private static final BlockPos KEY_DOOR = new BlockPos(4, 64, 0);
    private static final BlockPos POOL_DOOR = new BlockPos(6, 64, 0);

    @Test
    void hotelComesBackAfterRestartAndStillWorks() {
        Game game = new Game();
        ServerPlayer alice = game.join("Alice");
        ServerPlayer bob = game.join("Bob");
        ServerPlayer carol = game.join("Carol");
        ServerPlayer dave = game.join("Dave");
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, CTRL);
        HotelControllerBlockEntity c = Fixture.controller(game, CTRL);
        c.setHotelName("Grand");
        // The returned RoomData supplies the room id used to link the sign and the keycard door
        // and to send the rent packet.
        RoomData room = c.createRoom("101", RoomType.STANDARD, 100);
        c.createRoom("H1", RoomType.CONFERENCE_SMALL, 300);
        c.addStaffMember(carol.getUUID(), "Carol");
        c.addCoOwner(dave.getUUID(), "Dave");
        c.appendLog("staff", "Alice", "Added staff: Carol");
        // SPA is toggled once; POOL is toggled twice, ending where it started, and Standard rooms
        // include pool access by default (see the amenity-door test), which is why POOL still
        // reads true after the restart.
        c.toggleAmenityForRoomType(RoomType.STANDARD, AmenityType.SPA);
        c.toggleAmenityForRoomType(RoomType.STANDARD, AmenityType.POOL);
        c.toggleAmenityForRoomType(RoomType.STANDARD, AmenityType.POOL);
        Fixture.place(game, alice, ModItems.FRONT_DESK, DESK);
        Fixture.place(game, alice, ModItems.ROOM_SIGN, SIGN);
        Fixture.place(game, alice, ModItems.KEYCARD_DOOR, KEY_DOOR);
        Fixture.place(game, alice, ModItems.POOL_DOOR, POOL_DOOR);
        ((FrontDeskBlockEntity) be(game, DESK)).linkToController(CTRL);
        ((RoomSignBlockEntity) be(game, SIGN)).linkToRoom(room.getRoomId(), CTRL);
        ((KeycardDoorBlockEntity) be(game, KEY_DOOR)).linkToRoom(room.getRoomId(), CTRL);
        // The door is linked on the controller and on the room separately; the two sets are
        // checked on their own after the restart.
        c.linkDoor(KEY_DOOR);
        room.addLinkedDoor(KEY_DOOR);
        ((HotelDoorBlockEntity) be(game, POOL_DOOR)).linkToHotel(CTRL);

        // Bob rents Room 101 for 2 days at the desk: 200 goes to the bank, a keycard to Bob
        Fixture.pay(bob, 500);
        // The packet goes out from Bob's client, so the server handles the rental as Bob's
        // request.
        game.playAs(bob);
        // Two days at 100 per day is the 200 that the bank shows after the restart.
        MiroZoNetwork.sendToServer(new RentRoomPacket(CTRL, room.getRoomId(), 2));
        game.tick(20);
        // The keycard is expected in slot 0, the first slot that Bob's empty inventory fills.
        ItemStack keycard = bob.getInventory().getItem(0);
        assertTrue(keycard.is(ModItems.KEYCARD.get()));
        // Rooms and log are captured before the restart so they can be compared with the same
        // commands afterwards.
        List<String> rooms = console(game, "mirozo rooms Grand");
        List<String> log = console(game, "mirozo log Grand");

        // From here on, only objects taken from next are used; the earlier players and controller
        // reference are replaced.
        Game next = game.restart();
        alice = next.join("Alice");
        bob = next.join("Bob");
        ServerPlayer eve = next.join("Eve");
        c = Fixture.controller(next, CTRL);

        // Only the first three info lines are compared, leaving out the controller line.
        assertEquals(List.of("Hotel: Grand", " Owner: Alice (" + alice.getUUID() + ")", " Rooms: 2"),
                console(next, "mirozo info Grand").subList(0, 3));
        assertEquals(List.of("Rooms for 'Grand' (2):", " - Room 101 [Standard Room] 100/day — rented to Bob",
                " - Room H1 [Small Conference Room] 300/day — available"), rooms);
        assertEquals(rooms, console(next, "mirozo rooms Grand"));
        // The pre-restart log held exactly two entries, and the same two lines come back after the
        // restart.
        assertEquals(2, log.size());
        assertEquals(log, console(next, "mirozo log Grand"));
        // Carol's UUID is taken from a fresh join on the new game, so this also relies on UUIDs
        // staying the same across the restart.
        assertEquals(Map.of(next.join("Carol").getUUID(), "Carol"), c.getStaffMembers());
        assertEquals(Map.of(next.join("Dave").getUUID(), "Dave"), c.getCoOwners());
        assertTrue(c.roomTypeHasAmenity(RoomType.STANDARD, AmenityType.SPA));
        assertTrue(c.roomTypeHasAmenity(RoomType.STANDARD, AmenityType.POOL));
        assertFalse(c.roomTypeHasAmenity(RoomType.DELUXE, AmenityType.SPA));
        assertEquals(Set.of(DESK), c.getLinkedFrontDesks());
        assertEquals(Set.of(KEY_DOOR), c.getLinkedDoors());
        assertEquals(Set.of(KEY_DOOR), c.getRoom(room.getRoomId()).getLinkedDoors());
        assertEquals(200, c.getStoredMoney());
        // The fourth line of what the player sees when looking at the controller shows the bank
        // total in MoneyUtil's format.
        assertEquals("Bank: " + MoneyUtil.formatMoney(200), next.lookAt(CTRL).get(3));

        // The sign shows the rental; Bob's keycard (kept in his inventory) opens his door and the pool door
        next.playAs(bob);
        // An occupied sign renders four lines, the last being the renter's name.
        assertEquals(List.of("Room 101", "Standard Room", "Occupied", "Bob"), next.renderText(SIGN));
        assertTrue(bob.getInventory().getItem(0).is(ModItems.KEYCARD.get()));
        // The keycard saved in Bob's inventory is put in his hand, so the door checks the card
        // that survived the restart.
        next.give(bob, bob.getInventory().getItem(0));
        assertTrue(open(next, bob, KEY_DOOR));
        assertTrue(open(next, bob, POOL_DOOR));
        // Eve holds no card and is refused with the keycard message.
        assertFalse(open(next, eve, KEY_DOOR));
        assertEquals("Access denied: you need a valid keycard for this room.", Fixture.lastMessage(eve));

        // The desk lists Bob's rental; a check-out reaches the sign on its next refresh
        next.give(bob, ItemStack.EMPTY);
        next.use(bob, DESK, false);
        next.click("My Rentals");
        assertTrue(next.drawnText().contains("Room 101"), next.drawnText().toString());
        // Check-out goes straight through the controller; the sign is not touched directly.
        c.processCheckout(room.getRoomId(), false);
        // Within 20 ticks the sign has refreshed to three lines, with the renter's line gone.
        next.tick(20);
        assertEquals(List.of("Room 101", "Standard Room", "Available"), next.renderText(SIGN));
    }

    /** After a restart, the controller's changes reach HotelData again, and a rename is saved. */
    @Test
    void changesAfterRestartAreKept() {
        Game game = new Game();
        ServerPlayer alice = game.join("Alice");
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, CTRL);
        HotelControllerBlockEntity c = Fixture.controller(game, CTRL);
        c.setHotelName("Grand");
        c.createRoom("1", RoomType.STANDARD, 100);
        c.createRoom("2", RoomType.STANDARD, 90);
        Fixture.place(game, alice, ModItems.FRONT_DESK, DESK);
        ((FrontDeskBlockEntity) be(game, DESK)).linkToController(CTRL);
        // Fay rents Room 1 for 4 days at the desk
        ServerPlayer fay = game.join("Fay");
        Fixture.pay(fay, 1000);
        game.playAs(fay);
        game.use(fay, DESK, false);
        Fixture.clickText(game, "Room 1");
        // The loop runs for i = 1, 2, 3, so "+" is clicked three times, taking the one-day start
        // to the four days the comment names.
        for (int i = 1; i < 4; i++) {
            game.click("+");
        }
        game.click("Rent Room");

        // Renamed after a restart, the hotel keeps its new name through the next one
        game = game.restart();
        alice = game.join("Alice");
        game.use(alice, CTRL, false);
        game.click("✎");
        game.type("Hotel Name", "Royal");
        game.click("✓");
        // A second restart is needed to show that the rename done after the first restart was
        // saved.
        game = game.restart();
        alice = game.join("Alice");
        List<String> hotels = console(game, "mirozo list");
        // Index 0 is the "Hotels:" header, so index 1 is the only hotel's line.
        assertTrue(hotels.get(1).contains("Royal"), hotels.toString());

        // A price set on the screen shows in /mirozo rooms
        game.use(alice, CTRL, false);
        Fixture.clickText(game, "Room 2");
        // The screen has more than one field labelled Price; the second one is the selected room's
        // price.
        Fixture.typeInto(game, (EditBox) Fixture.nth(game, "Price", 1), "120");
        game.click("Set");
        // The new price appears in /mirozo rooms right away, before any further restart.
        assertTrue(console(game, "mirozo rooms Royal").contains(" - Room 2 [Standard Room] 120/day — available"));

        // Fay extends by 2 days, then checks out early: the refund covers all 6 days at 50%
        fay = game.join("Fay");
        game.playAs(fay);
        game.use(fay, DESK, false);
        game.click("My Rentals");
        Fixture.clickText(game, "Room 1");
        game.click("+");
        game.click("Extend");
        game.tick(1);
        game.click("Check Out");
        // Four rented days plus two extended days make six, at Room 1's 100 per day, halved as the
        // comment above states.
        assertEquals("Checked out of Room 1. Refunded 3g.", Fixture.lastMessage(fay));
    }

    /** The player right-clicks the door from outside (north of it); whether it opened. */
    private static boolean open(Game game, ServerPlayer player, BlockPos door) {
        // The player stands centred on x and 1.5 blocks toward negative z, the north side of the
        // door.
        game.moveTo(player, new Vec3(door.getX() + 0.5, 64, door.getZ() - 1.5));
        game.use(player, door, false);
        // The state is read before the wait, so the result reflects the click itself and not what
        // the door does later.
        boolean open = game.server.overworld().getBlockState(door).getValue(HotelDoorBlock.OPEN);
        // 80 ticks pass before the next call so that each attempt starts later in game time.
        game.tick(80);
        return open;
    }

    private static List<String> console(Game game, String command) {
        CommandSourceStack source = game.console(command);
        return source.successes.stream().map(Component::getString).toList();
    }

    @SuppressWarnings("unchecked")
    private static <T> T be(Game game, BlockPos pos) {
        // The cast is unchecked here; a wrong block entity type fails with ClassCastException at
        // the caller's explicit cast.
        return (T) game.server.overworld().getBlockEntity(pos);
    }
}
