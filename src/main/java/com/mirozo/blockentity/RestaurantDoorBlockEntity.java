/*
 * Restaurant door block entity with all of its behaviour inherited from AmenityDoorBlockEntity;
 * its type is fetched from ModBlockEntities.RESTAURANT_DOOR each time one is constructed.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Restaurant amenity doors.
 */
public class RestaurantDoorBlockEntity extends AmenityDoorBlockEntity {

    public RestaurantDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESTAURANT_DOOR.get(), pos, state);
    }
}
