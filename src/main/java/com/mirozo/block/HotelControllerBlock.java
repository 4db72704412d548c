/*
 * Block that holds a hotel's controller block entity. When it is placed on the server, the placer
 * becomes the owner. A server-only ticker then drives the controller each tick. A use with an
 * empty hand opens the controller menu only for players with management access. Removing the block
 * tells the controller before its block entity goes away, and Room Linker clicks are left to the
 * item.
 */
package com.mirozo.block;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.init.ModBlockEntities;
import com.mirozo.item.RoomLinkerItem;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Hotel Controller block: the placer owns the hotel; management opens its screen.
 */
public class HotelControllerBlock extends BaseEntityBlock {

    public static final MapCodec<HotelControllerBlock> CODEC = simpleCodec(HotelControllerBlock::new);

    public HotelControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HotelControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. createTickerHelper returns null unless the requested type is
        // HOTEL_CONTROLLER, so serverTick only ever receives controller entities.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.HOTEL_CONTROLLER.get(), HotelControllerBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof HotelControllerBlockEntity controller) {
            // The placer owns the hotel; this registers it
            controller.setOwner(player.getUUID(), player.getName().getString());
            // Pushes the block entity's update to clients, so they see the new owner at once.
            level.sendBlockUpdated(pos, state, state, 3);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Leave Room Linker clicks to RoomLinkerItem.useOn
        if (stack.getItem() instanceof RoomLinkerItem) {
            // Same as on the front desk: skipping the default interaction hands the click to
            // RoomLinkerItem.useOn.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof HotelControllerBlockEntity controller) {
            // Players without management access get a message instead of the menu.
            if (controller.hasManagementAccess(player)) {
                serverPlayer.openMenu(controller, pos);
            } else {
                // The true argument shows the text on the action bar rather than in chat.
                player.displayClientMessage(Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // onRemove also fires when only the state changes in place, so onRemoved runs only when a
        // different block replaces this one. It runs before super, because super removes the block
        // entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof HotelControllerBlockEntity controller) {
            controller.onRemoved();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
