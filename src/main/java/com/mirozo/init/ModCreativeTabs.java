/*
 * Declares a creative-mode tab under the "mirozo" namespace. Its icon is the keycard, and it lists
 * the mod's hotel blocks, doors and tools in a fixed order. The tab's builder supplier and its
 * display lambda only run once the game creates and fills the tab. By then, register(eventBus)
 * must have attached CREATIVE_TABS to the mod event bus, and every ModItems holder it reads must
 * already be registered.
 */
package com.mirozo.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mirozo");
    
    /**
     * The registry id is mirozo:mirozo_tab whatever the field is called. The icon is wrapped in a
     * supplier so ModItems.KEYCARD is resolved only when the icon is needed, after items exist.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LC_HOTELS_TAB =
            CREATIVE_TABS.register("mirozo_tab", () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(ModItems.KEYCARD.get()))
                    .title(Component.translatable("itemGroup.mirozo"))
                    .displayItems((parameters, output) -> {
                        // The order of these accept calls is the order items appear in the tab.
                        // Accepting the same item twice makes vanilla's tab builder fail when the
                        // tab is filled.
                        output.accept(ModItems.HOTEL_CONTROLLER.get());
                        output.accept(ModItems.FRONT_DESK.get());
                        output.accept(ModItems.ROOM_SIGN.get());
                        output.accept(ModItems.KEYCARD_DOOR.get());
                        output.accept(ModItems.POOL_DOOR.get());
                        output.accept(ModItems.GYM_DOOR.get());
                        output.accept(ModItems.SPA_DOOR.get());
                        output.accept(ModItems.RESTAURANT_DOOR.get());
                        output.accept(ModItems.LOUNGE_DOOR.get());
                        output.accept(ModItems.CONFERENCE_DOOR.get());
                        output.accept(ModItems.PARKING_DOOR.get());
                        output.accept(ModItems.ROOFTOP_DOOR.get());
                        output.accept(ModItems.ROOM_LINKER.get());
                        output.accept(ModItems.HOTEL_DIRECTORY.get());
                        output.accept(ModItems.BLANK_KEYCARD.get());
                        output.accept(ModItems.KEYCARD.get());
                        output.accept(ModItems.OWNER_KEYCARD.get());
                    })
                    .build());

    /**
     * Call this with the mod event bus during mod construction; until then LC_HOTELS_TAB cannot be
     * resolved.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_TABS.register(eventBus);
    }
}
