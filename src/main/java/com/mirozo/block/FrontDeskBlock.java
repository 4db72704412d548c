/*
 * Block whose block entity is the front desk's menu provider. On the server, a use with an empty
 * hand or an ordinary item opens that menu for any player. A click holding a Room Linker is
 * skipped here so the item's own use can handle it.
 */
package com.mirozo.block;

import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.item.RoomLinkerItem;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Front Desk block: anyone opens the booking screen.
 */
public class FrontDeskBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its properties alone, which fits because the block has
     * no other fields.
     */
    public static final MapCodec<FrontDeskBlock> CODEC = simpleCodec(FrontDeskBlock::new);

    public FrontDeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // to be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FrontDeskBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Leave Room Linker clicks to RoomLinkerItem.useOn
        if (stack.getItem() instanceof RoomLinkerItem) {
            // Skipping the default interaction keeps useWithoutItem from running, so the click
            // goes on to the held item's useOn.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Any other item falls through to useWithoutItem, so the desk also opens with something in
        // hand.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof FrontDeskBlockEntity frontDesk) {
            // Passing pos writes it into the open request, so the client-side menu can find the
            // same block entity.
            serverPlayer.openMenu(frontDesk, pos);
        }
        // Gives SUCCESS on the client, which swings the arm, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
