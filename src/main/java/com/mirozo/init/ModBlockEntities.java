/*
 * Registers one block entity type for each hotel block: the controller, ten door variants, the
 * front desk and the room sign. Each type is bound to the matching holder in ModBlocks. Entries
 * are queued on a deferred register and created only when the block entity type registry event
 * fires on the bus passed to register. That means ModBlocks must also be registered before its
 * holders are read.
 */
package com.mirozo.init;

import com.mirozo.blockentity.ConferenceDoorBlockEntity;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.GymDoorBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.blockentity.LoungeDoorBlockEntity;
import com.mirozo.blockentity.ParkingDoorBlockEntity;
import com.mirozo.blockentity.PoolDoorBlockEntity;
import com.mirozo.blockentity.RestaurantDoorBlockEntity;
import com.mirozo.blockentity.RooftopDoorBlockEntity;
import com.mirozo.blockentity.RoomSignBlockEntity;
import com.mirozo.blockentity.SpaDoorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 注册所有模组方块实体类型
 */
public class ModBlockEntities {
    /**
     * Every type below is registered under the mirozo namespace, so the full IDs look like
     * mirozo:hotel_controller.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mirozo");

    /**
     * The supplier runs during registration, not at class load, so
     * ModBlocks.HOTEL_CONTROLLER.get() resolves only once blocks exist. build(null) registers the
     * type without a data fixer schema. Only the listed block is a valid host for this entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HotelControllerBlockEntity>> HOTEL_CONTROLLER =
        BLOCK_ENTITIES.register("hotel_controller", () ->
            BlockEntityType.Builder.of(HotelControllerBlockEntity::new, ModBlocks.HOTEL_CONTROLLER.get())
                .build(null));

    /**
     * The keycard door's entity is tied to the KEYCARD_DOOR block alone, so the other door blocks
     * need their own types below.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KeycardDoorBlockEntity>> KEYCARD_DOOR =
        BLOCK_ENTITIES.register("keycard_door", () ->
            BlockEntityType.Builder.of(KeycardDoorBlockEntity::new, ModBlocks.KEYCARD_DOOR.get())
                .build(null));

    /**
     * Each facility door from here on gets a separate type, even though all the door blocks share
     * properties in ModBlocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PoolDoorBlockEntity>> POOL_DOOR =
        BLOCK_ENTITIES.register("pool_door", () ->
            BlockEntityType.Builder.of(PoolDoorBlockEntity::new, ModBlocks.POOL_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GymDoorBlockEntity>> GYM_DOOR =
        BLOCK_ENTITIES.register("gym_door", () ->
            BlockEntityType.Builder.of(GymDoorBlockEntity::new, ModBlocks.GYM_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpaDoorBlockEntity>> SPA_DOOR =
        BLOCK_ENTITIES.register("spa_door", () ->
            BlockEntityType.Builder.of(SpaDoorBlockEntity::new, ModBlocks.SPA_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RestaurantDoorBlockEntity>> RESTAURANT_DOOR =
        BLOCK_ENTITIES.register("restaurant_door", () ->
            BlockEntityType.Builder.of(RestaurantDoorBlockEntity::new, ModBlocks.RESTAURANT_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LoungeDoorBlockEntity>> LOUNGE_DOOR =
        BLOCK_ENTITIES.register("lounge_door", () ->
            BlockEntityType.Builder.of(LoungeDoorBlockEntity::new, ModBlocks.LOUNGE_DOOR.get())
                .build(null));

    /**
     * Registry name conference_door must match the block's registry name for the pairing to read
     * consistently in data files.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ConferenceDoorBlockEntity>> CONFERENCE_DOOR =
        BLOCK_ENTITIES.register("conference_door", () ->
            BlockEntityType.Builder.of(ConferenceDoorBlockEntity::new, ModBlocks.CONFERENCE_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParkingDoorBlockEntity>> PARKING_DOOR =
        BLOCK_ENTITIES.register("parking_door", () ->
            BlockEntityType.Builder.of(ParkingDoorBlockEntity::new, ModBlocks.PARKING_DOOR.get())
                .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RooftopDoorBlockEntity>> ROOFTOP_DOOR =
        BLOCK_ENTITIES.register("rooftop_door", () ->
            BlockEntityType.Builder.of(RooftopDoorBlockEntity::new, ModBlocks.ROOFTOP_DOOR.get())
                .build(null));

    /**
     * The front desk type binds to FRONT_DESK, the wooden block in ModBlocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FrontDeskBlockEntity>> FRONT_DESK =
        BLOCK_ENTITIES.register("front_desk", () ->
            BlockEntityType.Builder.of(FrontDeskBlockEntity::new, ModBlocks.FRONT_DESK.get())
                .build(null));

    /**
     * The last entry pairs the room sign entity with ROOM_SIGN. Like the others, it resolves its
     * block lazily.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoomSignBlockEntity>> ROOM_SIGN =
        BLOCK_ENTITIES.register("room_sign", () ->
            BlockEntityType.Builder.of(RoomSignBlockEntity::new, ModBlocks.ROOM_SIGN.get())
                .build(null));

    /**
     * Must be called with the mod event bus during mod construction. Until then none of the
     * holders above can be read with get().
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
