package com.mirozo.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base BlockEntity for amenity doors (pool, gym, spa, restaurant, lounge, parking),
 * linked to a whole hotel.
 */
public abstract class AmenityDoorBlockEntity extends HotelDoorBlockEntity {

    public AmenityDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
