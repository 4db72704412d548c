package com.mirozo.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Utility methods for door access checks.
 */
public final class DoorAccess {

    private DoorAccess() {}

    /**
     * Check if the player is positioned on the inside of a door block.
     * The "inside" is the side opposite the door's facing, relative to its horizontal center.
     * If the door is flipped, the inside/outside are reversed.
     */
    public static boolean isPlayerOnInsideSide(BlockState state, BlockPos doorPos, Player player, boolean flipped) {
        if (!state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return false;
        }

        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        Vec3 p = player.position();
        double doorX = doorPos.getX() + 0.5;
        double doorZ = doorPos.getZ() + 0.5;

        boolean inside = switch (facing) {
            case NORTH -> p.z > doorZ;
            case SOUTH -> p.z < doorZ;
            case WEST  -> p.x > doorX;
            case EAST  -> p.x < doorX;
            default    -> false;
        };

        return flipped ? !inside : inside;
    }
}
