/*
 * Restaurant version of the amenity door. It supplies the codec, the amenity id "restaurant" and
 * AmenityType.RESTAURANT. It creates a RestaurantDoorBlockEntity solely for the lower half of the
 * two-block door, so exactly one block entity exists per door.
 */
package com.mirozo.block;

import com.mirozo.blockentity.RestaurantDoorBlockEntity;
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
 * Restaurant amenity door block.
 */
public class RestaurantDoorBlock extends BaseAmenityDoorBlock {

    /**
     * simpleCodec derives this from the constructor that takes only properties; codec() returns it
     * for the block's serialization.
     */
    public static final MapCodec<RestaurantDoorBlock> CODEC = simpleCodec(RestaurantDoorBlock::new);

    public RestaurantDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public String getAmenityType() {
        return "restaurant";
    }

    @Override
    public AmenityType getAmenityTypeEnum() {
        return AmenityType.RESTAURANT;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The inherited HALF property decides; an upper-half state yields null instead of an
        // entity.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new RestaurantDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
