// Stand-in for Minecraft (net.minecraft.world.level.block.entity.BlockEntityType): makes a kind of block entity for its valid blocks.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    @Nullable
    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    /** The type's registry id (the game's BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey), null when not registered. */
    @Nullable
    public static ResourceLocation getKey(BlockEntityType<?> type) {
        for (Map.Entry<ResourceLocation, Object> e : DeferredRegister.entries(Registries.BLOCK_ENTITY_TYPE).entrySet()) {
            if (e.getValue() == type) {
                return e.getKey();
            }
        }
        return null;
    }

    @Nullable
    static BlockEntityType<?> byKey(ResourceLocation id) {
        return DeferredRegister.entries(Registries.BLOCK_ENTITY_TYPE).get(id) instanceof BlockEntityType<?> type ? type : null;
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + getKey(this) + "}";
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            // Set.of throws IllegalArgumentException when the same block is passed twice, whereas
            // the game's builder copies the blocks into a set that simply drops the repeat.
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /** The game takes a DataFixerUpper type here (the mod passes null); there is no data fixing in the stand-in. */
        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
