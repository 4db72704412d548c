/*
 * Concrete room door: access uses RoomDoorBlock's room-keycard rule with a generic denial message,
 * and only the lower half of the two-block door gets a keycard block entity.
 */
package com.mirozo.block;

import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Keycard door for a hotel room.
 */
public class KeycardDoorBlock extends RoomDoorBlock {

    public static final MapCodec<KeycardDoorBlock> CODEC = simpleCodec(KeycardDoorBlock::new);

    public KeycardDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected MutableComponent getAccessDeniedMessage() {
        return Component.translatable("mirozo.door.access_denied");
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The upper half gets no entity, so code that needs the door's data must look it up at the
        // lower half's position.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            return new KeycardDoorBlockEntity(pos, state);
        }
        // Only the lower half has a block entity
        return null;
    }
}
