/*
 * Drives the Hotel Directory item and the /mirozo subcommands on a simulated server and checks the
 * exact chat lines and command feedback they produce. Every test starts from the instance fields,
 * a fresh Game with Alice joined, and places a controller at POS. The assertions show that a newly
 * placed controller is registered as "New Hotel", owned by whoever placed it. Command feedback is
 * read back through the successes and failures helpers, which turn the source's recorded
 * components into plain strings so whole message lists can be compared in order.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.init.ModItems;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;

/** Job 29 (Hotel Directory) and job 30 (/mirozo commands), with who may run them and the hotel-name mistakes. */
class HotelCommandsTest {
    /**
     * One static position is shared by all tests; only the game and players are rebuilt for each
     * test.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * JUnit 5 creates a new test instance per test method by default, so each test gets its own
     * server and its own Alice.
     */
    final Game game = new Game();
    final ServerPlayer alice = game.join("Alice");

    @Test
    void directoryListsHotelsOrSaysThereAreNone() {
        game.give(alice, ModItems.HOTEL_DIRECTORY.get());
        // With no controller placed yet, using the directory in the air answers with the single
        // no-hotels line and no header.
        game.useAir(alice);
        assertEquals("No hotels are registered on this server.", Fixture.lastMessage(alice));
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, POS);
        open(alice, POS);
        // The pencil button opens the name field and the check button commits it; the directory
        // later lists this hotel as "Zeta".
        game.click("✎");
        game.type("Hotel Name", "Zeta");
        game.click("✓");
        ServerPlayer bob = game.join("Bob");
        // Bob's controller keeps the default name, giving the directory two hotels with different
        // owners and positions.
        Fixture.place(game, bob, ModItems.HOTEL_CONTROLLER, new BlockPos(40, 70, -8));
        game.give(alice, ModItems.HOTEL_DIRECTORY.get());
        // Clearing the earlier chat means the messages read back below hold only the second
        // listing.
        alice.messages.clear();
        game.useAir(alice);
        // "New Hotel" is listed before "Zeta" even though Zeta was registered first, so the
        // directory is not in creation order; each line shows owner, block coordinates and
        // dimension id.
        assertEquals(List.of("=== Hotel Directory ===", "• New Hotel — owner: Bob @ 40, 70, -8 (minecraft:overworld)",
                "• Zeta — owner: Alice @ 0, 64, 0 (minecraft:overworld)"), Fixture.messages(alice));
    }

    @Test
    void commandsListInfoRoomsLogSetownerTransfer() {
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, POS);
        open(alice, POS);
        game.type("Room #", "7");
        game.type("Price", "120");
        // The type button shows the current type and each click moves it one step on: Standard,
        // then Deluxe, then Suite, which is the "[Suite]" that /mirozo rooms reports below.
        game.click("Standard Room");
        game.click("Deluxe Room");
        game.click("+ Create");
        ServerPlayer bob = game.join("Bob");
        ServerPlayer olga = game.join("Olga");
        // Only Olga is an operator; the wrong-callers test shows that list, info, rooms and
        // setowner fail to parse for a non-operator.
        game.op(olga);
        assertEquals(List.of("Hotels:", " - New Hotel (owner: Alice, 0, 64, 0 in minecraft:overworld)"),
                successes(game.console("mirozo list")));
        // The hotel is found from the lower-case "new hotel", so name lookup ignores case; the
        // owner line carries the UUID as well as the name.
        assertEquals(List.of("Hotel: New Hotel", " Owner: Alice (" + alice.getUUID() + ")", " Rooms: 1",
                " Controller: 0, 64, 0 in minecraft:overworld"), successes(game.command(olga, "mirozo info \"new hotel\"")));
        // A leading slash in the command text is accepted the same as without it.
        assertEquals(List.of("Rooms for 'New Hotel' (1):", " - Room 7 [Suite] 120/day — available"),
                successes(game.command(olga, "/mirozo rooms \"New Hotel\"")));
        // The owner may read her own log without being an operator; an empty log is reported as a
        // success, not a failure.
        assertEquals(List.of("No log entries for 'New Hotel'."), successes(game.command(alice, "mirozo log \"New Hotel\"")));

        // setowner needs no consent from the current owner, and the new owner is told directly in
        // chat.
        assertEquals(List.of("Transferred hotel 'New Hotel' from Alice to Bob"),
                successes(game.command(olga, "mirozo setowner \"New Hotel\" Bob")));
        assertEquals("You are now the owner of 'New Hotel'", Fixture.lastMessage(bob));
        assertEquals(bob.getUUID(), Fixture.controller(game, POS).getOwnerId());
        // transfer is run by Bob himself, who became the owner through setowner just before.
        assertEquals(List.of("Transferred hotel 'New Hotel' from Bob to Alice"),
                successes(game.command(bob, "mirozo transfer \"New Hotel\" Alice")));
        assertEquals(alice.getUUID(), Fixture.controller(game, POS).getOwnerId());
        // Each entry is checked only by its end, "(category) actor: text", because the part before
        // it is not fixed; the operator's setowner is tagged "(admin)" while the owner's own
        // transfer is not.
        List<String> log = successes(game.console("mirozo log \"New Hotel\""));
        assertEquals("Log for 'New Hotel' (most recent last):", log.get(0));
        assertTrue(log.get(1).endsWith("(ownership) Olga: Transferred from Alice to Bob (admin)"), log.toString());
        assertTrue(log.get(2).endsWith("(ownership) Bob: Transferred from Bob to Alice"), log.toString());
        assertEquals(" - New Hotel (owner: Alice, 0, 64, 0 in minecraft:overworld)", successes(game.console("mirozo list")).get(1));
    }

    @Test
    void commandsRefuseWrongCallers() {
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, POS);
        ServerPlayer bob = game.join("Bob");
        // These four subcommands all fail for Alice even though she owns the hotel.
        for (String op : List.of("mirozo list", "mirozo info \"New Hotel\"", "mirozo rooms \"New Hotel\"",
                "mirozo setowner \"New Hotel\" Bob")) {
            CommandSourceStack source = game.command(alice, op);
            // The feedback is the parser's error, echoing the whole input with the marker at its
            // end.
            assertEquals(List.of("Incorrect argument for command", op + "<--[HERE]"), failures(source), op);
        }
        // Bob is neither owner nor staff yet, so the log is refused.
        assertEquals(List.of("You don't have access to this hotel's log."), failures(game.command(bob, "mirozo log \"New Hotel\"")));
        open(alice, POS);
        game.click("Staff");
        game.type("Player Name", "Bob");
        game.click("+ Staff");
        // Once Bob is staff he can read the log; index 0 is the header, so the first entry is the
        // staff addition made just above.
        assertTrue(successes(game.command(bob, "mirozo log \"New Hotel\"")).get(1).endsWith("(staff) Alice: Added staff: Bob"));
        // Staff rights do not extend to transfer, and the console is refused too because it is not
        // the current owner either.
        String notOwner = "Only the current owner of 'New Hotel' can transfer it. Ask an operator to use /mirozo setowner.";
        assertEquals(List.of(notOwner), failures(game.command(bob, "mirozo transfer \"New Hotel\" Bob")));
        assertEquals(List.of(notOwner), failures(game.console("mirozo transfer \"New Hotel\" Bob")));
        // Transferring to the current owner is refused as a separate case.
        assertEquals(List.of("You already own that hotel."), failures(game.command(alice, "mirozo transfer \"New Hotel\" Alice")));
        // A hotel with no rooms is reported as a success message, not as a failure.
        assertEquals(List.of("'New Hotel' has no rooms."), successes(game.console("mirozo rooms \"New Hotel\"")));
        // None of the refused commands changed the owner.
        assertEquals(alice.getUUID(), Fixture.controller(game, POS).getOwnerId());
    }

    @Test
    void unknownAndAmbiguousHotelNamesAreRefused() {
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, POS);
        for (String sub : List.of("info Nowhere", "rooms Nowhere", "log Nowhere", "setowner Nowhere Alice")) {
            // Every subcommand that takes a hotel name uses the same not-found wording.
            assertEquals(List.of("Hotel not found: Nowhere"), failures(game.console("mirozo " + sub)), sub);
        }
        assertEquals(List.of("Hotel not found: Nowhere"), failures(game.command(alice, "mirozo transfer Nowhere Alice")));
        // A second controller gets the same default name, so "New Hotel" now matches two hotels.
        Fixture.place(game, alice, ModItems.HOTEL_CONTROLLER, new BlockPos(20, 64, 0));
        // info words its ambiguity error differently from the other subcommands, which all ask for
        // a rename.
        assertEquals(List.of("Multiple hotels match that name; rename them or use a unique name"),
                failures(game.console("mirozo info \"New Hotel\"")));
        for (String sub : List.of("rooms \"New Hotel\"", "log \"New Hotel\"", "setowner \"New Hotel\" Alice")) {
            assertEquals(List.of("Multiple hotels match that name; rename them first"),
                    failures(game.console("mirozo " + sub)), sub);
        }
        assertEquals(List.of("Multiple hotels match that name; rename them first"),
                failures(game.command(alice, "mirozo transfer \"New Hotel\" Alice")));
    }

    private void open(ServerPlayer player, BlockPos pos) {
        // The hand is emptied so the use reaches the block itself rather than an item action; the
        // false argument is a plain, non-sneaking use.
        game.give(player, net.minecraft.world.item.ItemStack.EMPTY);
        game.use(player, pos, false);
    }

    private static List<String> successes(CommandSourceStack source) {
        // Converts each recorded success component to its plain text, in the order it was sent.
        return source.successes.stream().map(Component::getString).toList();
    }

    private static List<String> failures(CommandSourceStack source) {
        // Same as successes, but for the failure messages that the command source recorded.
        return source.failures.stream().map(Component::getString).toList();
    }
}
