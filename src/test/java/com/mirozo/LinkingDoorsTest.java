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
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.RoomDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.client.gui.FrontDeskScreen;
import com.mirozo.client.gui.RoomLinkerScreen;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModItems;
import com.mirozo.item.KeycardItem;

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
    private static final BlockPos C = new BlockPos(0, 64, 0);
    private static final BlockPos DESK = new BlockPos(0, 64, 4);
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
        g.click("+ Bulk");
        // The linker in the hand: sneak-right-click the controller selects it
        ItemStack linker = g.give(owner, ModItems.ROOM_LINKER.get());
        g.use(owner, C, true);
        assertEquals("Selected hotel: New Hotel", lastMessage(owner));

        // Right-click the air: the room picker, sorted by name, ten rows, scrolled, searched
        g.useAir(owner);
        assertInstanceOf(RoomLinkerScreen.class, g.screen());
        assertEquals(List.of("Room 101", "Room C1 [Conference]", "Room R1", "Room R10", "Room R2", "Room R3", "Room R4",
                "Room R5", "Room R6", "Room R7"), rows(g));
        g.click("▼");
        g.click("▼");
        assertEquals("Room R9", rows(g).get(9));
        g.click("Room R9");
        assertNull(g.screen());
        assertEquals("Selected room: Room R9", lastMessage(owner));
        g.useAir(owner);
        g.type("Search", "c");
        assertEquals(List.of("Room C1 [Conference]"), rows(g));
        g.click("Room C1 [Conference]");
        assertEquals("Selected room: Room C1", lastMessage(owner));

        // A Conference Door links to the selected conference room
        BlockPos conf = door(g, owner, ModItems.CONFERENCE_DOOR, 6);
        g.give(owner, linker);
        g.use(owner, conf.above(), false);
        assertEquals("Door linked to room Room C1.", lastMessage(owner));
        assertEquals("Room C1", linkedRoom(g, conf));

        // The controller screen's Link button selects a room for the linker the player carries
        g.give(owner, ItemStack.EMPTY);
        owner.setItemInHand(InteractionHand.OFF_HAND, linker);
        g.use(owner, C, false);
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
        assertEquals("Door linked to room Room 101.", lastMessage(owner));
        assertEquals("Room 101", linkedRoom(g, keycard));
        assertTrue(Fixture.controller(g, C).getLinkedDoors().containsAll(List.of(keycard, conf)));
        g.use(owner, sign, false);
        assertEquals("Room sign linked to room Room 101.", lastMessage(owner));
        assertEquals("Room 101", ((RoomSignBlockEntity) g.server.overworld().getBlockEntity(sign)).getRoomName());
        g.use(owner, DESK, false);
        assertEquals("Front desk linked to New Hotel.", lastMessage(owner));
        assertEquals(C, ((FrontDeskBlockEntity) g.server.overworld().getBlockEntity(DESK)).getLinkedControllerPos());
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
        g.use(owner, rooftop.above(), false);
        assertEquals("Rooftop door linked to New Hotel.", lastMessage(owner));
        assertEquals(C, hotelDoor(g, rooftop).getLinkedControllerPos());
    }

    // ==================== Helpers ====================

    /** A player places a Hotel Controller at C and creates rooms 101 (Standard) and C1 (Small Conference). */
    private static ServerPlayer hotel(Game g, String name) {
        ServerPlayer owner = g.join(name);
        place(g, owner, ModItems.HOTEL_CONTROLLER, C);
        createRoom(g, owner, "101", RoomType.STANDARD);
        createRoom(g, owner, "C1", RoomType.CONFERENCE_SMALL);
        return owner;
    }

    private static void createRoom(Game g, ServerPlayer owner, String name, RoomType type) {
        g.give(owner, ItemStack.EMPTY);
        g.use(owner, C, false);
        g.type("Room #", name);
        for (int i = 0; i < type.ordinal(); i++) {
            g.click(RoomType.values()[i].getDisplayName());
        }
        g.click("+ Create");
    }

    /** Places a door item at (x, 64, -4), facing north: its inside is the south side. */
    private static BlockPos door(Game g, ServerPlayer owner, Supplier<? extends Item> item, int x) {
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
        return Fixture.controller(g, door.getLinkedControllerPos()).getRoom(door.getLinkedRoomId()).getRoomName();
    }
}
