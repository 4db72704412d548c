// Stand-in for Jade (snownee.jade.api.BlockAccessor): what is being looked at (block, state, block entity, level, player, server data).
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Jade's BlockAccessor also has getSide and getHitResult.
 */
public interface BlockAccessor {
    Block getBlock();

    BlockState getBlockState();

    BlockEntity getBlockEntity();

    BlockPos getPosition();

    Level getLevel();

    Player getPlayer();

    /** On the client the data the server providers wrote; on the server the tag being filled. */
    CompoundTag getServerData();
}
