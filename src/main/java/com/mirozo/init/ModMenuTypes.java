/*
 * Deferred register for the mod's two menu types, filled in once the mod constructor passes it the
 * mod event bus.
 */
package com.mirozo.init;

import com.mirozo.menu.FrontDeskMenu;
import com.mirozo.menu.HotelControllerMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "mirozo");

    public static final DeferredHolder<MenuType<?>, MenuType<HotelControllerMenu>> HOTEL_CONTROLLER =
            MENUS.register("hotel_controller", () -> IMenuTypeExtension.create(HotelControllerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<FrontDeskMenu>> FRONT_DESK =
            MENUS.register("front_desk", () -> IMenuTypeExtension.create(FrontDeskMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
