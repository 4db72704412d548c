package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Rooftop doors (linked to a whole hotel).
 */
public class RooftopDoorBlockEntity extends HotelDoorBlockEntity {

    public RooftopDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROOFTOP_DOOR.get(), pos, state);
    }
}
