/*
 * Boots the mod through the launcher, then checks in one test that every deferred registry entry
 * resolves, that the mod's server config listener copies loaded values, that the client config and
 * the legacy payload are registered, and that the mirozo command answers on the server console.
 */
package com.mirozo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirozo.config.MiroZoConfig;
import com.mirozo.init.ModBlockEntities;
import com.mirozo.init.ModBlocks;
import com.mirozo.init.ModCreativeTabs;
import com.mirozo.init.ModItems;
import com.mirozo.init.ModMenuTypes;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;
import standin.launcher.Game;
import standin.launcher.Launcher;

/** Job 0: the launcher loads the mod and the server console answers. */
class StartTest {

    @Test
    void modLoadsAndConsoleListsHotels() {
        ModContainer mod = Launcher.boot();
        assertEquals("mirozo", mod.getModId());
        for (DeferredRegister<?> register : List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES,
                ModMenuTypes.MENUS, ModCreativeTabs.CREATIVE_TABS)) {
            // Calling get() on each holder makes a failing or null supplier fail the test, with
            // the entry id as the message.
            register.getEntries().forEach(holder -> assertTrue(holder.get() != null, holder.getId().toString()));
        }
        // The hotels tab must list exactly 17 stacks, so adding or removing an item from that tab
        // means changing this count.
        assertEquals(17, ModCreativeTabs.LC_HOTELS_TAB.get().displayItems().size());

        // The config listener that MiroZo registered takes the loaded server values
        ModConfig server = mod.getConfigs().stream().filter(c -> c.getSpec() == MiroZoConfig.SERVER_SPEC).findFirst().orElseThrow();
        // The spec value is set before Loading is posted, so the assertion shows whether the
        // listener copied it into the cached field.
        MiroZoConfig.TICKS_PER_RENTAL_DAY.set(1200);
        mod.getEventBus().post(new ModConfigEvent.Loading(server));
        assertEquals(1200, MiroZoConfig.cachedTicksPerRentalDay);
        // Both the spec and the cached field are static and outlive this test, so 24000 is set and
        // posted again to leave them matching.
        MiroZoConfig.TICKS_PER_RENTAL_DAY.set(24000);
        mod.getEventBus().post(new ModConfigEvent.Loading(server));
        assertTrue(mod.getConfigs().stream().anyMatch(c -> c.getSpec() == MiroZoConfig.CLIENT_SPEC));

        assertTrue(PayloadRegistrar.registered().containsKey(ResourceLocation.fromNamespaceAndPath("mirozo", "legacy_packet")));
        Game game = new Game();
        // Checking the root child first tells a missing registration apart from a failure inside
        // the list command.
        assertTrue(game.server.getCommands().getDispatcher().getRoot().getChild("mirozo") != null);
        CommandSourceStack console = game.console("mirozo list");
        // With no hotels yet, the command sends the header and the " (none)" line as two separate
        // success messages.
        assertEquals(List.of("Hotels:", " (none)"), console.successes.stream().map(Component::getString).toList());
    }
}
