// Stand-in for Minecraft (net.minecraft.world.level.block.Blocks): the few vanilla blocks the mod copies properties from, and air.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

public class Blocks {
    private static final Map<ResourceLocation, Block> VANILLA = new LinkedHashMap<>();

    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().replaceable().air()));
    public static final Block IRON_BLOCK = register("iron_block",
        new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL)));
    public static final Block IRON_DOOR = register("iron_door",
        new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(5.0F).noOcclusion().sound(SoundType.METAL)));
    public static final Block OAK_PLANKS = register("oak_planks",
        new Block(BlockBehaviour.Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_SIGN = register("oak_sign",
        new Block(BlockBehaviour.Properties.of().strength(1.0F).sound(SoundType.WOOD)));

    private static Block register(String name, Block block) {
        VANILLA.put(ResourceLocation.withDefaultNamespace(name), block);
        return block;
    }

    /** The block's registry id: a vanilla block here or one the mod registered (the game's BuiltInRegistries.BLOCK.getKey). */
    public static ResourceLocation idOf(Block block) {
        for (Map.Entry<ResourceLocation, Block> e : VANILLA.entrySet()) {
            if (e.getValue() == block) {
                return e.getKey();
            }
        }
        for (Map.Entry<ResourceLocation, Object> e : DeferredRegister.entries(Registries.BLOCK).entrySet()) {
            if (e.getValue() == block) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The block with this registry id, or air when there is none (as the game reads an unknown block). */
    public static Block byId(ResourceLocation id) {
        Block vanilla = VANILLA.get(id);
        if (vanilla != null) {
            return vanilla;
        }
        Object entry = DeferredRegister.entries(Registries.BLOCK).get(id);
        return entry instanceof Block block ? block : AIR;
    }
}
