// Stand-in for Lightman's Currency (io.github.lightman314.lightmanscurrency.common.core.ModItems): the coin items of the "main" chain, registered as lightmanscurrency:coin_*.
package io.github.lightman314.lightmanscurrency.common.core;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.createItems("lightmanscurrency");

    public static final DeferredHolder<Item, Item> COIN_COPPER = coin("coin_copper");
    public static final DeferredHolder<Item, Item> COIN_IRON = coin("coin_iron");
    public static final DeferredHolder<Item, Item> COIN_GOLD = coin("coin_gold");
    public static final DeferredHolder<Item, Item> COIN_EMERALD = coin("coin_emerald");
    public static final DeferredHolder<Item, Item> COIN_DIAMOND = coin("coin_diamond");
    public static final DeferredHolder<Item, Item> COIN_NETHERITE = coin("coin_netherite");

    private ModItems() {
    }

    private static DeferredHolder<Item, Item> coin(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /** Hook: Lightman's Currency's own loading; the launcher calls it with the bus it fires RegisterEvent on. */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
