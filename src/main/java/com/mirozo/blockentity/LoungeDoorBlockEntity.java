/*
 * Lounge door block entity with all of its behaviour inherited from AmenityDoorBlockEntity; its
 * type is fetched from ModBlockEntities.LOUNGE_DOOR at construction.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Lounge amenity doors.
 */
public class LoungeDoorBlockEntity extends AmenityDoorBlockEntity {

    public LoungeDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOUNGE_DOOR.get(), pos, state);
    }
}
