/*
 * Spa door block entity with all of its behaviour inherited from AmenityDoorBlockEntity; its type
 * is fetched from ModBlockEntities.SPA_DOOR at construction.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Spa amenity doors.
 */
public class SpaDoorBlockEntity extends AmenityDoorBlockEntity {

    public SpaDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPA_DOOR.get(), pos, state);
    }
}
