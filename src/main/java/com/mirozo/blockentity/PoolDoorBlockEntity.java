/*
 * Pool door block entity with all of its behaviour inherited from AmenityDoorBlockEntity; its type
 * is fetched from ModBlockEntities.POOL_DOOR at construction.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Pool amenity doors.
 */
public class PoolDoorBlockEntity extends AmenityDoorBlockEntity {

    public PoolDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POOL_DOOR.get(), pos, state);
    }
}
