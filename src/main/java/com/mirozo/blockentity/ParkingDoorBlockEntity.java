/*
 * Parking door block entity with all of its behaviour inherited from AmenityDoorBlockEntity; its
 * type is fetched from ModBlockEntities.PARKING_DOOR at construction.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Parking amenity doors.
 */
public class ParkingDoorBlockEntity extends AmenityDoorBlockEntity {

    public ParkingDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARKING_DOOR.get(), pos, state);
    }
}
