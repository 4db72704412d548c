/*
 * Checks what players see: the room sign's rendered lines, item tooltips and the keycard's glint,
 * and the Jade lines over the controller, desk and doors. Each test first calls hotel(), which
 * sets the shared game, owner and controller fields, so it must run before anything that reads
 * them. rent() books through RentRoomPacket from the guest's client, so the keycard under test is
 * the one the server hands out.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.blockentity.ConferenceDoorBlockEntity;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.config.MiroZoConfig.TimeDisplayFormat;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.network.MiroZoNetwork;
import com.mirozo.network.packets.CreateOwnerKeycardPacket;
import com.mirozo.network.packets.RentRoomPacket;
import com.mirozo.util.MoneyUtil;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;

/** Jobs 26-28: the room sign's renderer, item tooltips and glint, Jade. */
class DisplayTest {
    private static final BlockPos CTRL = new BlockPos(0, 64, 0);

    private Game game;
    private ServerPlayer owner;
    private HotelControllerBlockEntity controller;

    /** Alice places a controller and creates Room 101; the client plays as her. */
    private RoomData hotel() {
        // Each call replaces the shared fields with a fresh Game and its controller.
        game = new Game();
        owner = game.join("Alice");
        Fixture.place(game, owner, ModItems.HOTEL_CONTROLLER, CTRL);
        controller = Fixture.controller(game, CTRL);
        // Room 101 is a standard room at 100 a day, the price the bank and tooltip checks below
        // count on.
        return controller.createRoom("101", RoomType.STANDARD, 100);
    }

    /** A guest rents the room for `days` from the client, as the booking screen sends it; returns the keycard. */
    private ItemStack rent(ServerPlayer guest, RoomData room, int days) {
        // 1000 covers up to ten days of Room 101 at 100 each.
        Fixture.pay(guest, 1000);
        game.playAs(guest);
        MiroZoNetwork.sendToServer(new RentRoomPacket(CTRL, room.getRoomId(), days));
        // One tick lets the server handle the packet before slot 0 is read for the keycard.
        game.tick(1);
        return guest.getInventory().getItem(0);
    }

    private static <T> T be(Game game, BlockPos pos) {
        // The cast is unchecked and goes to whatever type the caller assigns to; a wrong type
        // fails with ClassCastException at that assignment.
        @SuppressWarnings("unchecked")
        T be = (T) game.server.overworld().getBlockEntity(pos);
        return be;
    }

    @Test
    void roomSignShowsFreeRentedAndFreedRoomAndUnlinked() {
        RoomData room = hotel();
        BlockPos signPos = Fixture.place(game, owner, ModItems.ROOM_SIGN, new BlockPos(3, 64, 0));
        assertEquals(List.of("Room Sign", "Not Linked"), game.renderText(signPos));

        RoomSignBlockEntity sign = be(game, signPos);
        sign.linkToRoom(room.getRoomId(), CTRL);
        assertEquals(List.of("Room 101", "Standard Room", "Available"), game.renderText(signPos));

        // Rents the room to Bob directly, skipping the desk.
        controller.processRental(room.getRoomId(), game.join("Bob").getUUID(), "Bob", 2, 200);
        game.tick(1);
        // One tick is not enough: the sign still reads Available, and only after 20 more does it
        // show Occupied and the guest, so its text catches up within about 20 ticks.
        assertEquals(List.of("Room 101", "Standard Room", "Available"), game.renderText(signPos));
        game.tick(20);
        assertEquals(List.of("Room 101", "Standard Room", "Occupied", "Bob"), game.renderText(signPos));

        controller.processCheckout(room.getRoomId(), false);
        game.tick(20);
        assertEquals(List.of("Room 101", "Standard Room", "Available"), game.renderText(signPos));

        // The room goes: the sign's tick unlinks it
        controller.removeRoom(room.getRoomId());
        game.tick(20);
        assertEquals(List.of("Room Sign", "Not Linked"), game.renderText(signPos));
    }

    @Test
    void tooltipsAndKeycardGlint() {
        RoomData room = hotel();
        ItemStack keycard = rent(game.join("Bob"), room, 2);
        List<String> head = List.of("Hotel: New Hotel", "Room: Room 101", "Guest: Bob");
        // The global format is saved and restored in finally, so the loop's changes do not reach
        // other tests.
        TimeDisplayFormat saved = MiroZoConfig.TIME_DISPLAY_FORMAT.get();
        try {
            for (TimeDisplayFormat format : TimeDisplayFormat.values()) {
                MiroZoConfig.TIME_DISPLAY_FORMAT.set(format);
                // Two rented days are 48000 ticks, and one tick has passed since renting; each
                // format turns the same remaining time into its own text.
                String expires = switch (format) {
                    case RENTAL_DAYS -> "2 days";
                    case REAL_TIME -> "39m"; // 47999 ticks: 39m 59s
                    case MINECRAFT_DAYS -> "2 MC days";
                };
                assertEquals(concat(head, "Expires in: " + expires), game.tooltip(keycard), format.name());
            }
        } finally {
            MiroZoConfig.TIME_DISPLAY_FORMAT.set(saved);
        }
        assertFalse(keycard.isFoil());
        // 47999 - 23999 leaves 24000 ticks, still with no glint. The next tick leaves 23999 and
        // the glint appears, so it shows once less than 24000 ticks remain.
        game.tick(23999); // 24000 ticks left
        assertFalse(keycard.isFoil());
        game.tick(1);
        assertTrue(keycard.isFoil());
        // 23999 ticks are 1199.95 seconds, or 19 minutes 59 seconds, shown as 19 mins.
        assertEquals(concat(head, "Expires in: 19 mins (<1 day)"), game.tooltip(keycard));
        // 24000 more ticks pass the end by one tick, so the tooltip reads EXPIRED.
        game.tick(24000);
        assertEquals(concat(head, "EXPIRED"), game.tooltip(keycard));

        // The master key the Finance tab makes
        game.playAs(owner);
        MiroZoNetwork.sendToServer(new CreateOwnerKeycardPacket(CTRL));
        game.tick(1);
        // The master key is read from the owner's slot 0, as the keycard was for the guest.
        ItemStack master = owner.getInventory().getItem(0);
        assertEquals(List.of("MASTER KEY", "Hotel: New Hotel", "Owner: Alice", "Opens all doors in this hotel"),
                game.tooltip(master));

        // The Room Linker: instructions, then the selected hotel and room
        ItemStack linker = game.give(owner, ModItems.ROOM_LINKER.get());
        List<String> help = game.tooltip(linker);
        // There are five help lines; the selections below are appended after an empty line.
        assertEquals(5, help.size());
        assertEquals("Sneak + right-click a Hotel Controller to select it", help.get(0));
        game.use(owner, CTRL, true);
        assertEquals(concat(help, "", "Selected Hotel: New Hotel"), game.tooltip(linker));
        // Using the linker in the air and clicking the listed room selects Room 101 as well.
        game.useAir(owner);
        game.click("Room 101");
        assertEquals(concat(help, "", "Selected Hotel: New Hotel", "Selected Room: Room 101"), game.tooltip(linker));

        assertEquals(List.of("Right-click to list registered hotels."),
                game.tooltip(new ItemStack(ModItems.HOTEL_DIRECTORY.get())));
    }

    @Test
    void jadeShowsControllerDeskAndDoors() {
        RoomData room = hotel();
        // A conference room, so the controller counts two rooms, one of them rented by the next
        // line.
        RoomData hall = controller.createRoom("H1", RoomType.CONFERENCE_SMALL, 300);
        rent(game.join("Bob"), room, 2);

        // The controller: the owner also sees the bank, a stranger does not
        game.playAs(owner);
        List<String> ownerView = game.lookAt(CTRL);
        // Bank 200 is Bob's 2 days at 100.
        assertEquals(List.of("New Hotel", "Owner: Alice", "Rooms: 1/2 available",
                "Bank: " + MoneyUtil.formatMoney(200)), ownerView);
        game.playAs(game.join("Carol"));
        // A player who is not the owner sees the first three lines only, without the bank.
        assertEquals(ownerView.subList(0, 3), game.lookAt(CTRL));

        BlockPos desk = Fixture.place(game, owner, ModItems.FRONT_DESK, new BlockPos(2, 64, 0));
        assertEquals(List.of("Not linked to a hotel"), game.lookAt(desk));
        ((FrontDeskBlockEntity) be(game, desk)).linkToController(CTRL);
        assertEquals(List.of("Hotel: New Hotel", "Available: 1/2 rooms"), game.lookAt(desk));

        BlockPos keyDoor = Fixture.place(game, owner, ModItems.KEYCARD_DOOR, new BlockPos(4, 64, 0));
        BlockPos confDoor = Fixture.place(game, owner, ModItems.CONFERENCE_DOOR, new BlockPos(6, 64, 0));
        BlockPos roofDoor = Fixture.place(game, owner, ModItems.ROOFTOP_DOOR, new BlockPos(8, 64, 0));
        assertDoor(keyDoor, "Not linked to a room");
        assertDoor(confDoor, "CONFERENCE ROOM", "Not linked to a room");
        assertDoor(roofDoor, "STAFF ONLY", "Not linked to a hotel");

        ((KeycardDoorBlockEntity) be(game, keyDoor)).linkToRoom(room.getRoomId(), CTRL);
        ((ConferenceDoorBlockEntity) be(game, confDoor)).linkToRoom(hall.getRoomId(), CTRL);
        ((HotelDoorBlockEntity) be(game, roofDoor)).linkToHotel(CTRL);
        // A tick passes before the linked doors' lines are checked.
        game.tick(1);
        // Bob rented for 2 days, so the key door shows 2 day(s) left.
        assertDoor(keyDoor, "Hotel: New Hotel", "Room: Room 101", "Status: Occupied", "Guest: Bob", "Time Left: 2 day(s)");
        assertDoor(confDoor, "CONFERENCE ROOM", "Hotel: New Hotel", "Room: Room H1", "Type: Small Conference Room",
                "Status: Available");
        assertDoor(roofDoor, "STAFF ONLY", "Hotel: New Hotel", "Access: Owner, Co-Owners, Staff");

        // Each amenity door, unlinked and linked
        int x = 10;
        // x grows by 2 before each placement, putting the six doors at x 12 to 22.
        for (var door : List.of(ModItems.POOL_DOOR, ModItems.GYM_DOOR, ModItems.SPA_DOOR, ModItems.RESTAURANT_DOOR,
                ModItems.LOUNGE_DOOR, ModItems.PARKING_DOOR)) {
            BlockPos pos = Fixture.place(game, owner, door, new BlockPos(x += 2, 64, 0));
            assertDoor(pos, "Not linked to a hotel");
            ((HotelDoorBlockEntity) be(game, pos)).linkToHotel(CTRL);
            // For example, the path pool_door becomes POOL and the header line becomes POOL
            // ACCESS.
            String amenity = door.getId().getPath().replace("_door", "").toUpperCase();
            // Active Guests 1 counts Bob's rental of Room 101.
            assertDoor(pos, amenity + " ACCESS", "Hotel: New Hotel", "Access: Hotel Guests Only", "Active Guests: 1");
        }
    }

    /** Jade shows the same lines at the lower and the upper half of a door. */
    private void assertDoor(BlockPos lower, String... lines) {
        // Both halves must give equal lines, even though only the lower half holds a block entity.
        assertEquals(List.of(lines), game.lookAt(lower), "lower " + lower);
        assertEquals(List.of(lines), game.lookAt(lower.above()), "upper " + lower);
    }

    private static List<String> concat(List<String> head, String... tail) {
        // Copies head into a mutable list, because lists from List.of cannot be added to.
        List<String> all = new java.util.ArrayList<>(head);
        all.addAll(List.of(tail));
        return all;
    }
}
