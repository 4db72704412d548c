/*
 * Room-bound door entity registered under CONFERENCE_DOOR, with its linking and saving inherited
 * from RoomDoorBlockEntity.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Conference doors.
 */
public class ConferenceDoorBlockEntity extends RoomDoorBlockEntity {

    public ConferenceDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONFERENCE_DOOR.get(), pos, state);
    }
}
