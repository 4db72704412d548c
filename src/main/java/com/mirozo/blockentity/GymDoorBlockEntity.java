/*
 * Gym door block entity with all of its behaviour inherited from AmenityDoorBlockEntity; its type
 * is fetched from ModBlockEntities.GYM_DOOR at construction.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Gym amenity doors.
 */
public class GymDoorBlockEntity extends AmenityDoorBlockEntity {

    public GymDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GYM_DOOR.get(), pos, state);
    }
}
