/*
 * Registers the hotel's blocks under the mirozo namespace: an iron-like controller, ten metal
 * doors, a wooden front desk and a room sign. Each block starts as a full copy of a vanilla
 * block's properties, and the chained calls override strength, sound and drop rules. Registration
 * is deferred until register passes the register to the mod event bus. ModBlockEntities then reads
 * these holders to bind its types, so they must be registered too.
 */
package com.mirozo.init;

import com.mirozo.block.ConferenceDoorBlock;
import com.mirozo.block.FrontDeskBlock;
import com.mirozo.block.GymDoorBlock;
import com.mirozo.block.HotelControllerBlock;
import com.mirozo.block.KeycardDoorBlock;
import com.mirozo.block.LoungeDoorBlock;
import com.mirozo.block.ParkingDoorBlock;
import com.mirozo.block.PoolDoorBlock;
import com.mirozo.block.RestaurantDoorBlock;
import com.mirozo.block.RooftopDoorBlock;
import com.mirozo.block.RoomSignBlock;
import com.mirozo.block.SpaDoorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 注册所有模组方块
 */
public class ModBlocks {
    /**
     * createBlocks gives a block-specific deferred register, and every entry gets a mirozo: ID.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.createBlocks("mirozo");

    /**
     * The controller copies iron block properties, then sets hardness 5 and blast resistance 6.
     * requiresCorrectToolForDrops makes it drop nothing unless mined with a suitable tool. The
     * holder is typed as plain Block, so code needing HotelControllerBlock must cast.
     */
    public static final DeferredHolder<Block, Block> HOTEL_CONTROLLER =
        BLOCKS.register("hotel_controller", () -> new HotelControllerBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                .strength(5.0F, 6.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
        ));

    /**
     * Doors copy iron door properties. strength(5.0F) sets both hardness and resistance to 5.
     * noOcclusion stops the block from hiding neighbouring faces, which a partly open door shape
     * needs.
     */
    public static final DeferredHolder<Block, Block> KEYCARD_DOOR =
        BLOCKS.register("keycard_door", () -> new KeycardDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    /**
     * The pool door uses the same property chain as the keycard door. Only the block class
     * differs.
     */
    public static final DeferredHolder<Block, Block> POOL_DOOR =
        BLOCKS.register("pool_door", () -> new PoolDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    public static final DeferredHolder<Block, Block> GYM_DOOR =
        BLOCKS.register("gym_door", () -> new GymDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    /**
     * The spa door also repeats the iron door chain, so a change to door toughness has to be made
     * in every entry.
     */
    public static final DeferredHolder<Block, Block> SPA_DOOR =
        BLOCKS.register("spa_door", () -> new SpaDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    public static final DeferredHolder<Block, Block> RESTAURANT_DOOR =
        BLOCKS.register("restaurant_door", () -> new RestaurantDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    public static final DeferredHolder<Block, Block> LOUNGE_DOOR =
        BLOCKS.register("lounge_door", () -> new LoungeDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    /**
     * The conference door shares the metal door profile, including the tool requirement for drops.
     */
    public static final DeferredHolder<Block, Block> CONFERENCE_DOOR =
        BLOCKS.register("conference_door", () -> new ConferenceDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    public static final DeferredHolder<Block, Block> PARKING_DOOR =
        BLOCKS.register("parking_door", () -> new ParkingDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    /**
     * The rooftop door is the last door with the iron door profile.
     */
    public static final DeferredHolder<Block, Block> ROOFTOP_DOOR =
        BLOCKS.register("rooftop_door", () -> new RooftopDoorBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_DOOR)
                .strength(5.0F)
                .sound(SoundType.METAL)
                .requiresCorrectToolForDrops()
                .noOcclusion()
        ));

    /**
     * The front desk copies oak planks with strength 2.5. Without requiresCorrectToolForDrops it
     * still drops when broken by hand.
     */
    public static final DeferredHolder<Block, Block> FRONT_DESK =
        BLOCKS.register("front_desk", () -> new FrontDeskBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS)
                .strength(2.5F)
                .sound(SoundType.WOOD)
        ));

    /**
     * The room sign copies oak sign properties with strength 1.0. noOcclusion keeps adjacent faces
     * rendered behind its thin shape.
     */
    public static final DeferredHolder<Block, Block> ROOM_SIGN =
        BLOCKS.register("room_sign", () -> new RoomSignBlock(
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SIGN)
                .strength(1.0F)
                .sound(SoundType.WOOD)
                .noOcclusion()
        ));

    /**
     * Must be called on the mod event bus. Until the block registry event fires, get() on the
     * holders above is not usable.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
