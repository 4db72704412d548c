/*
 * Pool version of the amenity door. It supplies its codec, the amenity id "pool" and
 * AmenityType.POOL. It creates a PoolDoorBlockEntity for the lower half of the door only, so the
 * pair of blocks shares one block entity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.PoolDoorBlockEntity;
import com.mirozo.data.AmenityType;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Pool amenity door block.
 */
public class PoolDoorBlock extends BaseAmenityDoorBlock {

    /**
     * simpleCodec builds this from the constructor that takes only properties, and codec() returns
     * it.
     */
    public static final MapCodec<PoolDoorBlock> CODEC = simpleCodec(PoolDoorBlock::new);

    public PoolDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public String getAmenityType() {
        return "pool";
    }

    @Override
    public AmenityType getAmenityTypeEnum() {
        return AmenityType.POOL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // HALF is inherited through BaseAmenityDoorBlock; only the LOWER value creates an entity.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new PoolDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
