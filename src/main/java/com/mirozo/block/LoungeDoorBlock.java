/*
 * Lounge version of the amenity door. It reports the id "lounge" together with AmenityType.LOUNGE.
 * It creates a LoungeDoorBlockEntity only when the lower half of the two-block door is placed,
 * which leaves the upper half without any block entity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.LoungeDoorBlockEntity;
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
 * Lounge amenity door block.
 */
public class LoungeDoorBlock extends BaseAmenityDoorBlock {

    /**
     * Created by simpleCodec from the constructor that takes only properties; codec() returns this
     * same instance.
     */
    public static final MapCodec<LoungeDoorBlock> CODEC = simpleCodec(LoungeDoorBlock::new);

    public LoungeDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public String getAmenityType() {
        return "lounge";
    }

    @Override
    public AmenityType getAmenityTypeEnum() {
        return AmenityType.LOUNGE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Checks the inherited HALF property; the upper half falls through to null.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new LoungeDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
