/*
 * Spa version of the amenity door. It supplies the codec, the amenity id "spa" and
 * AmenityType.SPA. It creates a SpaDoorBlockEntity only for the lower door half, so the two-block
 * door has a single block entity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.SpaDoorBlockEntity;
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
 * Spa amenity door block.
 */
public class SpaDoorBlock extends BaseAmenityDoorBlock {

    /**
     * Made by simpleCodec from the constructor that takes only properties, and returned by
     * codec().
     */
    public static final MapCodec<SpaDoorBlock> CODEC = simpleCodec(SpaDoorBlock::new);

    public SpaDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public String getAmenityType() {
        return "spa";
    }

    @Override
    public AmenityType getAmenityTypeEnum() {
        return AmenityType.SPA;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // HALF comes through BaseAmenityDoorBlock; any value other than LOWER returns null.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new SpaDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
