/*
 * Door tied to a whole hotel rather than to a room. It opens for players the linked controller
 * grants management access, or for anyone holding that hotel's owner keycard. Guest room keycards
 * never open it, and only the lower half gets a RooftopDoorBlockEntity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.RooftopDoorBlockEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Rooftop door: owner, co-owners and staff of its hotel, or its owner keycard.
 */
public class RooftopDoorBlock extends HotelDoorBlock {

    public static final MapCodec<RooftopDoorBlock> CODEC = simpleCodec(RooftopDoorBlock::new);

    public RooftopDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean hasAccess(Player player, ItemStack held, HotelDoorBlockEntity door,
                                HotelControllerBlockEntity controller) {
        // Management access is checked first, so the held item is only examined for players
        // without it.
        return controller.hasManagementAccess(player) || isOwnerKeycard(held, controller);
    }

    @Override
    protected MutableComponent getAccessDeniedMessage() {
        return Component.translatable("mirozo.door.rooftop_access_denied");
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // As with the other doors, the upper half returns null and relies on the lower half's
        // entity.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new RooftopDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
