/*
 * Tests the Room Linker item, keycard linking, the linker's particle rings and the access rules of
 * the keycard, conference, amenity and rooftop doors. Every test builds a Game with hotel(), which
 * places a controller at C and creates Room 101 (Standard) and Room C1 (Small Conference), then
 * uses helpers that drive the real screens and clicks. link() selects the controller by sneak-use
 * and optionally a picker row, rent() rents at the desk and returns the first keycard found in the
 * inventory, masterKey() makes an owner keycard on the Finance tab, and opens() tries a door from
 * one side and shuts it again. Doors stand in the row z = -4, facing north, so their north side is
 * outside and their south side inside.
 */
package com.mirozo;

import static com.mirozo.Fixture.lastMessage;
import static com.mirozo.Fixture.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.block.HotelDoorBlock;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.RoomDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.client.gui.FrontDeskScreen;
import com.mirozo.client.gui.RoomLinkerScreen;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.item.ItemDataUtil;
import com.mirozo.item.KeycardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;

/** Jobs 12-14 and 21-25: the Room Linker, keycard linking, the linker's particles and the hotel doors. */
class LinkingDoorsTest {
    /**
     * C is the hotel's controller in every test; the desk sits four blocks south of it.
     */
    private static final BlockPos C = new BlockPos(0, 64, 0);
    private static final BlockPos DESK = new BlockPos(0, 64, 4);
    /**
     * Order matters: the amenity-door test takes the pool at index 0 and the spa at index 2 and
     * lines its expected denials up with this list. The linker test derives each amenity's name
     * from the registry path by dropping "_door".
     */
    private static final List<DeferredHolder<Item, Item>> AMENITY_DOORS = List.of(ModItems.POOL_DOOR, ModItems.GYM_DOOR,
            ModItems.SPA_DOOR, ModItems.RESTAURANT_DOOR, ModItems.LOUNGE_DOOR, ModItems.PARKING_DOOR);

    // ==================== Job 12: the Room Linker's flow ====================

    @Test
    void roomLinkerSelectsControllerAndRoomAndLinksEveryKind() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, C, false);
        g.type("Prefix", "R");
        // Bulk creation with prefix R adds rooms R1 to R10, as the picker rows below show.
        g.click("+ Bulk");
        // The linker in the hand: sneak-right-click the controller selects it
        ItemStack linker = g.give(owner, ModItems.ROOM_LINKER.get());
        // Sneak-use with the linker in hand selects the controller; a plain use would open its
        // screen.
        g.use(owner, C, true);
        assertEquals("Selected hotel: New Hotel", lastMessage(owner));

        // Right-click the air: the room picker, sorted by name, ten rows, scrolled, searched
        g.useAir(owner);
        assertInstanceOf(RoomLinkerScreen.class, g.screen());
        // Rows are sorted as strings, not numbers: "Room R10" comes right after "Room R1" and
        // before "Room R2", and a conference room carries a "[Conference]" suffix.
        assertEquals(List.of("Room 101", "Room C1 [Conference]", "Room R1", "Room R10", "Room R2", "Room R3", "Room R4",
                "Room R5", "Room R6", "Room R7"), rows(g));
        g.click("▼");
        // Each ▼ scrolls one row; the full list is 101, C1, R1, R10, R2 through R9, so after two
        // scrolls the window starts at R1 and its tenth row is R9.
        g.click("▼");
        assertEquals("Room R9", rows(g).get(9));
        g.click("Room R9");
        // Clicking a row selects that room and closes the picker.
        assertNull(g.screen());
        assertEquals("Selected room: Room R9", lastMessage(owner));
        g.useAir(owner);
        g.type("Search", "c");
        assertEquals(List.of("Room C1 [Conference]"), rows(g));
        g.click("Room C1 [Conference]");
        // The selection message names the room without the "[Conference]" suffix that the row
        // showed.
        assertEquals("Selected room: Room C1", lastMessage(owner));

        // A Conference Door links to the selected conference room
        BlockPos conf = door(g, owner, ModItems.CONFERENCE_DOOR, 6);
        g.give(owner, linker);
        // The click lands on the upper half of the two-block door, which links just as the lower
        // half does.
        g.use(owner, conf.above(), false);
        assertEquals("Door linked to Room C1.", lastMessage(owner));
        assertEquals("Room C1", linkedRoom(g, conf));

        // The controller screen's Link button selects a room for the linker the player carries
        g.give(owner, ItemStack.EMPTY);
        // The main hand is empty so the plain use opens the controller screen, while the linker
        // rides in the off hand for the Link button to find.
        owner.setItemInHand(InteractionHand.OFF_HAND, linker);
        g.use(owner, C, false);
        // The screen's panel is 340 by 240, centred, so x and y are its top-left corner and the
        // click below is made relative to it.
        int x = (g.screen().width - 340) / 2, y = (g.screen().height - 240) / 2;
        g.screen().mouseClicked(x + 120, y + 60 + 8, 0); // first row of the list: 101
        g.click("Link");
        assertEquals("Selected room: Room 101", lastMessage(owner));
        owner.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        // Keycard Door (regular room), Room Sign (selected room), Front Desk, six amenity doors, Rooftop Door
        BlockPos keycard = door(g, owner, ModItems.KEYCARD_DOOR, 4);
        BlockPos sign = place(g, owner, ModItems.ROOM_SIGN, new BlockPos(-2, 64, 0));
        place(g, owner, ModItems.FRONT_DESK, DESK);
        g.give(owner, linker);
        g.use(owner, keycard, false);
        assertEquals("Door linked to Room 101.", lastMessage(owner));
        assertEquals("Room 101", linkedRoom(g, keycard));
        // Linking a door also records it on the controller, so both linked doors appear in its
        // door set.
        assertTrue(Fixture.controller(g, C).getLinkedDoors().containsAll(List.of(keycard, conf)));
        g.use(owner, sign, false);
        assertEquals("Room sign linked to Room 101.", lastMessage(owner));
        assertEquals("Room 101", ((RoomSignBlockEntity) g.server.overworld().getBlockEntity(sign)).getRoomName());
        g.use(owner, DESK, false);
        assertEquals("Front desk linked to New Hotel.", lastMessage(owner));
        assertEquals(C, ((FrontDeskBlockEntity) g.server.overworld().getBlockEntity(DESK)).getLinkedControllerPos());
        // at += 2 places the six amenity doors at x = 10, 12, ..., 20, clear of the other doors
        // and of the rooftop door at 30.
        int at = 8;
        for (DeferredHolder<Item, Item> item : AMENITY_DOORS) {
            String amenity = item.getId().getPath().replace("_door", "");
            BlockPos d = door(g, owner, item, at += 2);
            g.give(owner, linker);
            g.use(owner, d, false);
            assertEquals("Amenity door (" + amenity + ") linked to New Hotel.", lastMessage(owner));
            assertEquals(C, hotelDoor(g, d).getLinkedControllerPos());
        }
        BlockPos rooftop = door(g, owner, ModItems.ROOFTOP_DOOR, 30);
        g.give(owner, linker);
        // The rooftop door is also linked through its upper half.
        g.use(owner, rooftop.above(), false);
        assertEquals("Rooftop door linked to New Hotel.", lastMessage(owner));
        assertEquals(C, hotelDoor(g, rooftop).getLinkedControllerPos());
    }


    @Test
    void linkButtonSelectsTheScreensHotelWithoutSneakClick() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        // A second hotel, c2, stands 20 blocks south of C, with one room, G, created on its
        // screen.
        BlockPos c2 = place(g, owner, ModItems.HOTEL_CONTROLLER, new BlockPos(0, 64, 20));
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, c2, false);
        g.type("Room #", "G");
        g.click("+ Create");
        g.tick(1);
        // A new linker that never sneak-clicked a controller; then the same linker with hotel C sneak-selected
        ItemStack linker = new ItemStack(ModItems.ROOM_LINKER.get());
        // Two passes: in the first the linker has never selected a hotel; at the end of the first
        // pass it sneak-selects hotel C, so in the second pass Link on c2's screen must override
        // that selection.
        for (int x : new int[] {4, 6}) {
            owner.setItemInHand(InteractionHand.OFF_HAND, linker);
            g.use(owner, c2, false);
            Fixture.clickText(g, "Room G");
            g.click("Link");
            owner.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            BlockPos d = door(g, owner, ModItems.KEYCARD_DOOR, x);
            g.give(owner, linker);
            g.use(owner, d, false);
            assertEquals("Door linked to Room G.", lastMessage(owner));
            // The door joins the hotel whose screen the Link button was pressed on, not the one
            // sneak-selected before.
            assertEquals(c2, hotelDoor(g, d).getLinkedControllerPos());
            assertEquals("Room G", linkedRoom(g, d));
            g.use(owner, C, true);
        }
    }

    @Test
    void roomLinkerRefusesWrongOrderTypeRangeNonOwnerAndMissingController() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        ServerPlayer ann = g.join("Ann");
        BlockPos keycard = door(g, owner, ModItems.KEYCARD_DOOR, 4);
        BlockPos conf = door(g, owner, ModItems.CONFERENCE_DOOR, 6);
        BlockPos pool = door(g, owner, ModItems.POOL_DOOR, 8);
        BlockPos rooftop = door(g, owner, ModItems.ROOFTOP_DOOR, 10);
        BlockPos far = door(g, owner, ModItems.KEYCARD_DOOR, 100);
        BlockPos sign = place(g, owner, ModItems.ROOM_SIGN, new BlockPos(-2, 64, 0));
        place(g, owner, ModItems.FRONT_DESK, DESK);
        String first = "Select a hotel controller first (sneak + right-click it).";
        ItemStack linker = g.give(owner, ModItems.ROOM_LINKER.get());
        // Without a selected controller, using the linker in the air only answers with the hint
        // and opens no picker.
        g.useAir(owner);
        assertEquals(first, lastMessage(owner));
        assertFalse(g.screen() instanceof RoomLinkerScreen);
        // Every kind of target gives the same hint before a controller is selected.
        for (BlockPos target : List.of(DESK, keycard, conf, sign, pool, rooftop)) {
            owner.messages.clear();
            g.use(owner, target, false);
            assertEquals(first, lastMessage(owner));
        }
        // With the controller selected but no room, room-bound targets ask for a room and the
        // conference door asks for a conference room specifically.
        g.use(owner, C, true);
        g.use(owner, keycard, false);
        assertEquals("Select a room first (right-click the air).", lastMessage(owner));
        g.use(owner, sign, false);
        assertEquals("Select a room first (right-click the air).", lastMessage(owner));
        g.use(owner, conf, false);
        assertEquals("Select a conference room first (right-click the air).", lastMessage(owner));
        pick(g, owner, "Room 101");
        // A regular room is now selected, so the conference door refuses it by room type.
        g.use(owner, conf, false);
        assertEquals("Conference doors can only be linked to conference rooms.", lastMessage(owner));
        // The door at x = 100 is refused for its distance from the controller before any room-type
        // check could pass.
        g.use(owner, far, false);
        assertEquals("Too far from the hotel controller.", lastMessage(owner));
        pick(g, owner, "Room C1 [Conference]");
        g.use(owner, keycard, false);
        // The reverse case: a keycard door refuses a conference room.
        assertEquals("Keycard doors can only be linked to regular rooms.", lastMessage(owner));

        // Not the owner or a co-owner: selecting the controller, linking with the owner's linker, picking a room
        String notOwner = "Only the hotel's owner or co-owners can do that.";
        g.give(ann, ModItems.ROOM_LINKER.get());
        g.use(ann, C, true);
        assertEquals(notOwner, lastMessage(ann));
        // The refused selection leaves no ControllerPos in Ann's linker data.
        assertFalse(ItemDataUtil.getOrCreateTag(ann.getMainHandItem()).contains("ControllerPos"));
        // Ann now holds the owner's linker, with controller and room already selected, and is
        // still refused on each target.
        g.give(ann, linker);
        for (BlockPos target : List.of(DESK, sign, conf, pool, rooftop)) {
            ann.messages.clear();
            g.use(ann, target, false);
            assertEquals(notOwner, lastMessage(ann));
        }
        ServerPlayer cora = g.join("Cora");
        staff(g, owner, "Cora", "+ Co-Owner");
        g.give(cora, ModItems.ROOM_LINKER.get());
        g.use(cora, C, true);
        // A co-owner may select the controller where a plain player may not.
        assertEquals("Selected hotel: New Hotel", lastMessage(cora));
        g.playAs(ann);
        pick(g, ann, "Room 101");
        // The picker path uses its own wording for the same ownership refusal.
        assertEquals("You are not the owner of this hotel.", lastMessage(ann));

        // The selected controller is gone
        g.server.overworld().removeBlock(C, false);
        g.give(owner, linker);
        g.use(owner, DESK, false);
        assertEquals("The selected hotel controller was not found.", lastMessage(owner));

        // None of the refused attempts above linked any door, sign or desk.
        for (BlockPos d : List.of(keycard, conf, far, pool, rooftop)) {
            assertFalse(hotelDoor(g, d).isLinked());
        }
        assertFalse(((RoomSignBlockEntity) g.server.overworld().getBlockEntity(sign)).isLinked());
        assertFalse(((FrontDeskBlockEntity) g.server.overworld().getBlockEntity(DESK)).isLinked());
    }

    // ==================== Job 13: linking a Keycard Door with a keycard ====================

    @Test
    void sneakRightClickWithKeycardLinksKeycardDoorToItsRoom() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        desk(g, owner);
        ServerPlayer guest = g.join("Gus");
        ItemStack card = rent(g, guest, false);
        BlockPos d = door(g, owner, ModItems.KEYCARD_DOOR, 4);
        g.give(guest, card);
        // A sneak-use with the guest's keycard on an unlinked keycard door links it to the card's
        // room, without any linker.
        g.use(guest, d, true);
        assertEquals("Door linked to Room 101.", lastMessage(guest));
        assertEquals("Room 101", linkedRoom(g, d));
        assertTrue(opens(g, guest, d, card, Direction.NORTH));
        // Another guest's keycard does not take a door that is already linked to another room
        ServerPlayer ann = g.join("Ann");
        ItemStack other = rent(g, ann, true);
        g.give(ann, other);
        g.use(ann, d, true);
        // Once linked, the door keeps its room, and a guest's sneak-click with another room's card
        // is refused with the ownership message.
        assertEquals("Only the hotel's owner or co-owners can do that.", lastMessage(ann));
        assertEquals("Room 101", linkedRoom(g, d));
    }

    // ==================== Job 14: the linker's particles ====================

    @Test
    void heldLinkerRingsControllerAndLinkedDoorsWithin64Blocks() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        BlockPos d = door(g, owner, ModItems.KEYCARD_DOOR, 4);
        ItemStack linker = link(g, owner, d, "Room 101");
        ClientLevel level = Minecraft.getInstance().level;
        g.tick(5);
        // Dust particles with green component 1.0 each round to the controller's block and those
        // with 0.85 to the linked door's block, four each over the five ticks.
        assertEquals(List.of(C, C, C, C), rings(level, 1.0f));
        assertEquals(List.of(d, d, d, d), rings(level, 0.85f));

        g.give(owner, ItemStack.EMPTY);
        g.tick(5);
        // With the linker out of the hand, no particles are spawned.
        assertTrue(level.particles.isEmpty());
        g.give(owner, linker);
        // The player now stands about 65 blocks from C along z, and with the linker held again
        // nothing is spawned.
        g.moveTo(owner, new Vec3(0.5, 64, 65));
        g.tick(5);
        assertTrue(level.particles.isEmpty());
    }

    // ==================== Jobs 21-25: the doors ====================

    @Test
    void keycardDoorOpensForItsGuestAndMasterKeyLetsInsideOutFlipsAndCloses() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        createRoom(g, owner, "102", RoomType.STANDARD);
        desk(g, owner);
        ServerPlayer guest = g.join("Gus"), ann = g.join("Ann"), sam = g.join("Sam");
        staff(g, owner, "Sam", "+ Staff");
        BlockPos d = door(g, owner, ModItems.KEYCARD_DOOR, 4);
        // An unlinked door refuses even before any card is involved and says so.
        assertFalse(opens(g, guest, d, ItemStack.EMPTY, Direction.NORTH));
        assertEquals("This door is not linked.", lastMessage(guest));
        link(g, owner, d, "Room 101");
        ItemStack card = rent(g, guest, false);
        ItemStack card102 = rent(g, ann, false);
        ItemStack master = masterKey(g, owner);

        assertTrue(opens(g, guest, d, card, Direction.NORTH));
        assertTrue(opens(g, ann, d, master, Direction.NORTH));
        String denied = "Access denied: you need a valid keycard for this room.";
        // A card for the same room and guest, built with the current game time as its time
        // argument; the test expects it refused like the others.
        ItemStack expired = KeycardItem.createKeycard("New Hotel", KeycardItem.getRoomId(card), "Room 101",
                guest.getUUID(), "Gus", g.server.overworld().getGameTime(), C);
        ServerPlayer otto = g.join("Otto");
        // Otto's own hotel at z = 40 supplies a master key for a different hotel, which this door
        // refuses.
        BlockPos c2 = place(g, otto, ModItems.HOTEL_CONTROLLER, new BlockPos(0, 64, 40));
        ItemStack otherMaster = masterKey(g, otto, c2);
        for (Object[] refused : new Object[][] {{guest, expired}, {ann, card102}, {ann, otherMaster},
                {sam, ItemStack.EMPTY}, {owner, ItemStack.EMPTY}}) {
            ServerPlayer p = (ServerPlayer) refused[0];
            assertFalse(opens(g, p, d, (ItemStack) refused[1], Direction.NORTH), p.getName().getString());
            assertEquals(denied, lastMessage(p));
        }

        // The inside side may always leave; the owner flips it; a guest's sneak-click flips nothing
        assertTrue(opens(g, ann, d, ItemStack.EMPTY, Direction.SOUTH));
        g.give(owner, ItemStack.EMPTY);
        // The owner's empty-handed sneak-use flips which side counts as inside: afterwards the
        // south is refused and the north opens.
        g.use(owner, d, true);
        assertEquals("Inside side of this door flipped.", lastMessage(owner));
        assertFalse(opens(g, ann, d, ItemStack.EMPTY, Direction.SOUTH));
        assertTrue(opens(g, ann, d, ItemStack.EMPTY, Direction.NORTH));
        g.give(ann, ItemStack.EMPTY);
        // Ann still stands north, now the inside, so her sneak-click opens the door like a normal
        // inside use instead of flipping it; the plain use after closes it again.
        g.use(ann, d, true);
        assertTrue(isOpen(g, d));
        g.use(ann, d, false);

        // Shuts itself after the configured ticks
        g.give(guest, card);
        g.moveTo(guest, Vec3.atBottomCenterOf(d.north()));
        g.use(guest, d, false);
        // After one tick fewer than the configured delay the door is still open, and one more tick
        // shuts both halves.
        g.tick(MiroZoConfig.DOOR_AUTO_CLOSE_TICKS.get() - 1);
        assertTrue(isOpen(g, d));
        g.tick(1);
        assertFalse(isOpen(g, d) || isOpen(g, d.above()));

        // Reopened while that close is pending, it stays open the configured ticks after the reopening
        g.use(guest, d, false);
        g.tick(20);
        g.use(guest, d, false);
        g.tick(20);
        g.use(guest, d, false);
        g.tick(MiroZoConfig.DOOR_AUTO_CLOSE_TICKS.get() - 1);
        assertTrue(isOpen(g, d));
        g.tick(1);
        assertFalse(isOpen(g, d) || isOpen(g, d.above()));
    }

    @Test
    void amenityDoorsOpenForGuestsWithTheAmenityManagementAndMasterKey() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        desk(g, owner);
        ServerPlayer guest = g.join("Gus"), ann = g.join("Ann"), sam = g.join("Sam"), cora = g.join("Cora");
        staff(g, owner, "Sam", "+ Staff");
        staff(g, owner, "Cora", "+ Co-Owner");
        List<BlockPos> doors = new ArrayList<>();
        for (DeferredHolder<Item, Item> item : AMENITY_DOORS) {
            doors.add(door(g, owner, item, 8 + 2 * doors.size()));
            // Amenity doors link straight to the hotel, so no room row is picked.
            link(g, owner, doors.get(doors.size() - 1), null);
        }
        BlockPos pool = doors.get(0), spa = doors.get(2);
        // The comment lists what a Standard Room includes: pool, gym and parking.
        ItemStack card = rent(g, guest, false); // a Standard Room: pool, gym and parking
        ItemStack master = masterKey(g, owner);

        // Aligned with AMENITY_DOORS: an empty entry means the door should open, and a name is the
        // amenity that the denial message cites.
        List<String> denied = List.of("", "", "Spa", "Restaurant", "Lounge", "");
        for (int i = 0; i < doors.size(); i++) {
            assertEquals(denied.get(i).isEmpty(), opens(g, guest, doors.get(i), card, Direction.NORTH));
            if (!denied.get(i).isEmpty()) {
                assertEquals("Access denied: your room does not include " + denied.get(i) + " access.", lastMessage(guest));
            }
        }
        ItemStack expired = KeycardItem.createKeycard("New Hotel", KeycardItem.getRoomId(card), "Room 101",
                guest.getUUID(), "Gus", g.server.overworld().getGameTime(), C);
        assertFalse(opens(g, guest, pool, expired, Direction.NORTH));
        // Without a card, Ann gets the same missing-amenity wording as a guest whose room lacks
        // it.
        assertFalse(opens(g, ann, pool, ItemStack.EMPTY, Direction.NORTH));
        assertEquals("Access denied: your room does not include Pool access.", lastMessage(ann));
        // A master key, staff, a co-owner and the owner all open the spa, which Gus's Standard
        // card could not.
        assertTrue(opens(g, ann, spa, master, Direction.NORTH));
        assertTrue(opens(g, sam, spa, ItemStack.EMPTY, Direction.NORTH));
        assertTrue(opens(g, cora, spa, ItemStack.EMPTY, Direction.NORTH));
        assertTrue(opens(g, owner, spa, ItemStack.EMPTY, Direction.NORTH));
    }

    @Test
    void conferenceDoorOpensForItsConferenceRoomsGuestAndMasterKey() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        desk(g, owner);
        ServerPlayer guest = g.join("Gus"), ann = g.join("Ann");
        BlockPos d = door(g, owner, ModItems.CONFERENCE_DOOR, 6);
        // The conference door is linked to C1 through its picker row.
        link(g, owner, d, "Room C1 [Conference]");
        ItemStack card = rent(g, guest, true);
        ItemStack roomCard = rent(g, ann, false);
        ItemStack master = masterKey(g, owner);

        assertTrue(opens(g, guest, d, card, Direction.NORTH));
        assertFalse(opens(g, ann, d, roomCard, Direction.NORTH));
        // A regular room's keycard is refused with wording specific to conference rooms.
        assertEquals("Access denied: you need a valid keycard for this conference room.", lastMessage(ann));
        // The owner with an empty hand is refused here, unlike at the rooftop door; a master key
        // is needed.
        assertFalse(opens(g, owner, d, ItemStack.EMPTY, Direction.NORTH));
        assertTrue(opens(g, ann, d, master, Direction.NORTH));
    }

    @Test
    void rooftopDoorOpensForManagementAndMasterKeyOnly() {
        Game g = new Game();
        ServerPlayer owner = hotel(g, "Olga");
        desk(g, owner);
        ServerPlayer guest = g.join("Gus"), ann = g.join("Ann"), sam = g.join("Sam"), cora = g.join("Cora");
        staff(g, owner, "Sam", "+ Staff");
        staff(g, owner, "Cora", "+ Co-Owner");
        BlockPos d = door(g, owner, ModItems.ROOFTOP_DOOR, 30);
        link(g, owner, d, null);
        ItemStack card = rent(g, guest, false);
        ItemStack master = masterKey(g, owner);
        ServerPlayer otto = g.join("Otto");
        ItemStack otherMaster = masterKey(g, otto, place(g, otto, ModItems.HOTEL_CONTROLLER, new BlockPos(0, 64, 40)));

        for (ServerPlayer p : List.of(owner, cora, sam)) {
            // Owner, co-owner and staff open the rooftop door empty-handed.
            assertTrue(opens(g, p, d, ItemStack.EMPTY, Direction.NORTH), p.getName().getString());
        }
        assertTrue(opens(g, ann, d, master, Direction.NORTH));
        assertFalse(opens(g, guest, d, card, Direction.NORTH));
        assertEquals("Access denied: rooftop access is for hotel management only.", lastMessage(guest));
        // A master key from Otto's other hotel is refused here too.
        assertFalse(opens(g, ann, d, otherMaster, Direction.NORTH));
    }

    // ==================== Helpers ====================

    /** A player places a Hotel Controller at C and creates rooms 101 (Standard) and C1 (Small Conference). */
    private static ServerPlayer hotel(Game g, String name) {
        ServerPlayer owner = g.join(name);
        // Each test starts with this controller at C; the default name "New Hotel" is the one the
        // link messages repeat.
        place(g, owner, ModItems.HOTEL_CONTROLLER, C);
        createRoom(g, owner, "101", RoomType.STANDARD);
        createRoom(g, owner, "C1", RoomType.CONFERENCE_SMALL);
        return owner;
    }

    private static void createRoom(Game g, ServerPlayer owner, String name, RoomType type) {
        // The hand is emptied so the use opens the controller screen rather than acting through an
        // item.
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, C, false);
        g.type("Room #", name);
        // The type button starts at the first RoomType and each click on its current label
        // advances one step, so ordinal() clicks reach the wanted type; STANDARD, with ordinal 0,
        // needs none.
        for (int i = 0; i < type.ordinal(); i++) {
            g.click(RoomType.values()[i].getDisplayName());
        }
        g.click("+ Create");
    }

    /** Gives a new linker, selects the controller at C (and a room row in the picker) and links the block at pos. */
    private static ItemStack link(Game g, ServerPlayer owner, BlockPos pos, String row) {
        ItemStack linker = g.give(owner, ModItems.ROOM_LINKER.get());
        g.use(owner, C, true);
        // A null row is for the desk, amenity and rooftop targets, which need only the selected
        // controller.
        if (row != null) {
            pick(g, owner, row);
        }
        g.use(owner, pos, false);
        return linker;
    }

    /** Right-clicks the air with the held linker and clicks a row of the room picker. */
    private static void pick(Game g, ServerPlayer player, String row) {
        g.useAir(player);
        // Clicking a row selects the room and closes the picker, leaving the linker ready for the
        // next use.
        g.click(row);
    }

    /** Places a Front Desk at DESK and links it to the controller at C. */
    private static void desk(Game g, ServerPlayer owner) {
        place(g, owner, ModItems.FRONT_DESK, DESK);
        link(g, owner, DESK, null);
    }

    /** The guest rents the first room of the Guest Rooms or Conference list at the desk and gets its keycard. */
    private static ItemStack rent(Game g, ServerPlayer guest, boolean conference) {
        // The screens that follow must be the guest's, so the client plays as the guest first.
        g.playAs(guest);
        Fixture.pay(guest, 1000);
        g.give(guest, ItemStack.EMPTY);
        g.use(guest, DESK, false);
        assertInstanceOf(FrontDeskScreen.class, g.screen());
        // Without the Conference tab, Rent Room rents the first room of the guest list.
        if (conference) {
            g.click("Conference");
            g.tick(1); // the screen's tick selects the list's first room
        }
        g.click("Rent Room");
        // Returns the first keycard in slot order, so a guest who already holds a card would get
        // that older card back.
        return inventory(guest, ModItems.KEYCARD.get());
    }

    /** The owner adds a player by name on the Staff tab (button "+ Staff" or "+ Co-Owner"). */
    private static void staff(Game g, ServerPlayer owner, String name, String button) {
        // An earlier rent or masterKey may have switched the client to another player, so the
        // owner's client is selected again.
        g.playAs(owner);
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, C, false);
        g.click("Staff");
        g.type("Player Name", name);
        g.click(button);
    }

    private static ItemStack masterKey(Game g, ServerPlayer owner) {
        // The master key defaults to hotel C.
        return masterKey(g, owner, C);
    }

    /** The Finance tab's Create Master Key. */
    private static ItemStack masterKey(Game g, ServerPlayer owner, BlockPos controller) {
        g.playAs(owner);
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, controller, false);
        g.click("Finance");
        g.click("Create Master Key");
        // Returns the first owner keycard in slot order.
        return inventory(owner, ModItems.OWNER_KEYCARD.get());
    }

    private static ItemStack inventory(ServerPlayer player, Item item) {
        // Scans every slot; a missing item fails the test with the item's name instead of
        // returning an empty stack.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) {
                return player.getInventory().getItem(i);
            }
        }
        throw new AssertionError("No " + item + " in the inventory");
    }

    /**
     * Whether the player, standing on the given side of the north-facing door and holding `held`, opens both halves
     * by right-clicking the upper half; an opened door is shut again by a right-click on the lower half.
     */
    private static boolean opens(Game g, ServerPlayer p, BlockPos door, ItemStack held, Direction side) {
        // held is put in the player's hand first, so passing ItemStack.EMPTY tries the door with
        // no card at all.
        g.give(p, held);
        g.moveTo(p, Vec3.atBottomCenterOf(door.relative(side)));
        g.use(p, door.above(), false);
        // The door counts as opened only if both halves report OPEN.
        boolean open = isOpen(g, door) && isOpen(g, door.above());
        // Closing through the lower half and asserting both halves shut leaves the door closed for
        // the next attempt.
        if (isOpen(g, door)) {
            g.use(p, door, false);
            assertFalse(isOpen(g, door) || isOpen(g, door.above()));
        }
        return open;
    }

    private static boolean isOpen(Game g, BlockPos pos) {
        // Reads the OPEN property from the server-side block state.
        return g.server.overworld().getBlockState(pos).getValue(HotelDoorBlock.OPEN);
    }

    /** The client's particles of a dust colour (by its green), each as the block it rings; then they are cleared. */
    private static List<BlockPos> rings(ClientLevel level, float green) {
        List<BlockPos> at = level.particles.stream()
                .filter(p -> p.options() instanceof DustParticleOptions dust && dust.getColor().y == green)
                .map(p -> BlockPos.containing(p.x(), p.y(), p.z())).toList();
        // The matched particles are removed so that the next call counts only new ones.
        level.particles.removeIf(p -> p.options() instanceof DustParticleOptions dust && dust.getColor().y == green);
        return at;
    }

    /** Places a door item at (x, 64, -4), facing north: its inside is the south side. */
    private static BlockPos door(Game g, ServerPlayer owner, Supplier<? extends Item> item, int x) {
        // Every door shares the row z = -4; only x is chosen by the caller, and callers space
        // their doors two apart.
        return place(g, owner, item, new BlockPos(x, 64, -4));
    }

    private static List<String> rows(Game g) {
        return g.screen().children().stream()
                .filter(w -> w instanceof net.minecraft.client.gui.components.Button b && b.visible
                        && b.getWidth() == 220)
                .map(w -> ((net.minecraft.client.gui.components.Button) w).getMessage().getString()).toList();
    }

    private static HotelDoorBlockEntity hotelDoor(Game g, BlockPos pos) {
        return (HotelDoorBlockEntity) g.server.overworld().getBlockEntity(pos);
    }

    /** The name of the room a keycard or conference door is linked to. */
    private static String linkedRoom(Game g, BlockPos pos) {
        RoomDoorBlockEntity door = (RoomDoorBlockEntity) hotelDoor(g, pos);
        // Follows the door's linked controller position and room id to the room on that
        // controller, so the name comes from the hotel's current data.
        return Fixture.controller(g, door.getLinkedControllerPos()).getRoom(door.getLinkedRoomId()).getRoomName();
    }
}
