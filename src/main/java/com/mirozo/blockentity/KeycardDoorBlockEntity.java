/*
 * Room-bound door entity registered under KEYCARD_DOOR, relying entirely on RoomDoorBlockEntity's
 * room link and save format.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for Keycard doors.
 */
public class KeycardDoorBlockEntity extends RoomDoorBlockEntity {

    public KeycardDoorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.KEYCARD_DOOR.get(), pos, state);
    }
}
