/*
 * Registers every item of the "mirozo" namespace through one deferred register: block items for
 * the controller, desk, sign and nine doors, plus keycards and tools. Each block item is built by
 * a supplier that calls ModBlocks' holder, so blocks must be registered before items are created.
 * NeoForge fires block registration before item registration, which keeps that order. Doors use
 * DoubleHighBlockItem, the vanilla item for two-block-tall blocks, and the other blocks use a
 * plain BlockItem. Nothing becomes live until register(eventBus) attaches ITEMS to the mod event
 * bus.
 */
package com.mirozo.init;

import com.mirozo.item.HotelDirectoryItem;
import com.mirozo.item.KeycardItem;
import com.mirozo.item.OwnerKeycardItem;
import com.mirozo.item.RoomLinkerItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * createItems binds the register to the item registry and the "mirozo" namespace; the string
     * given to each register call becomes the path, e.g. mirozo:pool_door.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.createItems("mirozo");
    
    // Block items
    public static final DeferredHolder<Item, Item> HOTEL_CONTROLLER = ITEMS.register("hotel_controller",
            () -> new BlockItem(ModBlocks.HOTEL_CONTROLLER.get(), new Item.Properties()));
    
    // Door items
    public static final DeferredHolder<Item, Item> KEYCARD_DOOR = ITEMS.register("keycard_door",
            () -> new DoubleHighBlockItem(ModBlocks.KEYCARD_DOOR.get(), new Item.Properties()));
    
    // Themed doors
    public static final DeferredHolder<Item, Item> POOL_DOOR = ITEMS.register("pool_door",
            () -> new DoubleHighBlockItem(ModBlocks.POOL_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> GYM_DOOR = ITEMS.register("gym_door",
            () -> new DoubleHighBlockItem(ModBlocks.GYM_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> SPA_DOOR = ITEMS.register("spa_door",
            () -> new DoubleHighBlockItem(ModBlocks.SPA_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> RESTAURANT_DOOR = ITEMS.register("restaurant_door",
            () -> new DoubleHighBlockItem(ModBlocks.RESTAURANT_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> LOUNGE_DOOR = ITEMS.register("lounge_door",
            () -> new DoubleHighBlockItem(ModBlocks.LOUNGE_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> CONFERENCE_DOOR = ITEMS.register("conference_door",
            () -> new DoubleHighBlockItem(ModBlocks.CONFERENCE_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> PARKING_DOOR = ITEMS.register("parking_door",
            () -> new DoubleHighBlockItem(ModBlocks.PARKING_DOOR.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> ROOFTOP_DOOR = ITEMS.register("rooftop_door",
            () -> new DoubleHighBlockItem(ModBlocks.ROOFTOP_DOOR.get(), new Item.Properties()));
    
    // Other blocks
    public static final DeferredHolder<Item, Item> FRONT_DESK = ITEMS.register("front_desk",
            () -> new BlockItem(ModBlocks.FRONT_DESK.get(), new Item.Properties()));
    
    public static final DeferredHolder<Item, Item> ROOM_SIGN = ITEMS.register("room_sign",
            () -> new BlockItem(ModBlocks.ROOM_SIGN.get(), new Item.Properties()));
    
    // Special items
    public static final DeferredHolder<Item, Item> KEYCARD = ITEMS.register("keycard",
            () -> new KeycardItem(new Item.Properties().stacksTo(1)));
    
    /**
     * OwnerKeycardItem only reads its data; stacks obtained from this holder directly carry no
     * hotel data until createOwnerKeycard fills them.
     */
    public static final DeferredHolder<Item, Item> OWNER_KEYCARD = ITEMS.register("owner_keycard",
            () -> new OwnerKeycardItem(new Item.Properties().stacksTo(1)));
    
    /**
     * A plain Item with no behaviour of its own; any use as the input for a real keycard happens
     * elsewhere.
     */
    public static final DeferredHolder<Item, Item> BLANK_KEYCARD = ITEMS.register("blank_keycard",
            () -> new Item(new Item.Properties().stacksTo(16)));  // Can stack up to 16!
    
    public static final DeferredHolder<Item, Item> ROOM_LINKER = ITEMS.register("room_linker",
            () -> new RoomLinkerItem(new Item.Properties().stacksTo(1)));
    
    public static final DeferredHolder<Item, Item> HOTEL_DIRECTORY = ITEMS.register("hotel_directory",
            () -> new HotelDirectoryItem(new Item.Properties().stacksTo(1)));

    /**
     * Call with the mod event bus during construction; otherwise every holder above fails when
     * resolved.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
