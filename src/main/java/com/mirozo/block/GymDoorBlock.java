/*
 * Gym version of the amenity door. It supplies its codec, the amenity id "gym" and the matching
 * enum constant. It creates a GymDoorBlockEntity for the lower door half only, so each two-block
 * door carries a single block entity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.GymDoorBlockEntity;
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
 * Gym amenity door block.
 */
public class GymDoorBlock extends BaseAmenityDoorBlock {

    /**
     * Built by simpleCodec from the constructor that takes only properties; codec() hands this
     * instance back.
     */
    public static final MapCodec<GymDoorBlock> CODEC = simpleCodec(GymDoorBlock::new);

    public GymDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public String getAmenityType() {
        return "gym";
    }

    @Override
    public AmenityType getAmenityTypeEnum() {
        return AmenityType.GYM;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // HALF is the door state property reached through BaseAmenityDoorBlock; any state that is
        // not LOWER gets null.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new GymDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
