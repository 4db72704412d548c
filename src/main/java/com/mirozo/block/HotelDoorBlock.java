/*
 * Implements the two-block hotel door: placing the lower half writes the upper half above it,
 * removing either half clears the other, and a use toggles both halves together. Every use is
 * resolved at the lower half, whose HotelDoorBlockEntity supplies the linked controller and the
 * inside flip. A player on the inside side, or one the subclass's hasAccess admits, toggles the
 * door, and anyone else gets getAccessDeniedMessage. With auto-close on, opening stores the game
 * time on that block entity and schedules a tick that closes the door once the delay since the
 * latest opening has passed.
 */
package com.mirozo.block;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomData;
import com.mirozo.item.ItemDataUtil;
import com.mirozo.item.KeycardItem;
import com.mirozo.item.OwnerKeycardItem;
import com.mirozo.item.RoomLinkerItem;
import com.mirozo.util.DoorAccess;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Common two-high hotel door: placing, opening both halves, auto-close,
 * the inside side and the inside flip. Each kind only gives its access rule.
 * Only the lower half has a block entity.
 */
public abstract class HotelDoorBlock extends BaseEntityBlock {

    /**
     * HALF tells the two blocks of a door apart; code that needs the block entity or the open
     * state maps an upper position to pos.below().
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    protected HotelDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every placed door starts as a closed lower half. getStateForPlacement only changes
        // FACING, and setPlacedBy derives the upper half from this state.
        registerDefaultState(stateDefinition.any()
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false));
    }

    /**
     * Whether the player (holding the given main hand item) may open this linked door.
     */
    protected abstract boolean hasAccess(Player player, ItemStack held, HotelDoorBlockEntity door,
                                         HotelControllerBlockEntity controller);

    /**
     * The message a player without access gets.
     */
    protected abstract MutableComponent getAccessDeniedMessage();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Each property set in the constructor must be listed here, or setValue on the state
        // fails.
        builder.add(HALF, FACING, OPEN);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default; MODEL makes both halves draw their
        // block model.
        return RenderShape.MODEL;
    }

    // ==================== Placing and removing ====================

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        // Returning null cancels the placement, so the block above must be inside the build height
        // and replaceable before setPlacedBy writes the upper half there.
        if (context.getLevel().isOutsideBuildHeight(pos.above()) || !context.getLevel().getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The upper half copies FACING and OPEN from the lower state; flag 3 notifies neighbours
        // and sends the change to clients.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A newState of the same block means only a property changed, as when the door opens, so
        // the other half is left alone.
        if (!state.is(newState.getBlock())) {
            // Removing one half removes the other
            BlockPos otherPos = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState other = level.getBlockState(otherPos);
            // Only the opposite half of this same door is cleared. Flag 35 is 3 plus the
            // drop-suppressing flag 32, so clearing the partner drops nothing.
            if (other.is(this) && other.getValue(HALF) != state.getValue(HALF)) {
                level.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 35);
            }
        }
        // The superclass still runs, so the block entity is removed when the block itself changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ==================== Using ====================

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Leave Room Linker clicks to RoomLinkerItem.useOn
        if (stack.getItem() instanceof RoomLinkerItem) {
            // SKIP keeps useWithoutItem from running, so the linker's own item use gets the click.
            // Any other item passes on to useWithoutItem, which reads the main-hand item itself.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) {
            // The client only reports success so the hand swings; links, access and state changes
            // are decided on the server.
            return InteractionResult.SUCCESS;
        }

        // Either half may be clicked. For an upper half at y 65, all work goes to the lower half
        // at y 64, which holds the block entity and the OPEN value that gets toggled.
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos : pos.below();
        BlockState lowerState = level.getBlockState(lowerPos);
        if (!(level.getBlockEntity(lowerPos) instanceof HotelDoorBlockEntity door)) {
            return InteractionResult.PASS;
        }

        HotelControllerBlockEntity controller = door.getLinkedController();
        // An unlinked door, or one whose controller cannot be found, stays shut for everyone and
        // the use is consumed.
        if (!door.isLinked() || controller == null) {
            player.displayClientMessage(Component.translatable("mirozo.door.not_linked").withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        ItemStack held = player.getMainHandItem();

        // Management sneak-clicking with an empty hand flips the inside side
        if (player.isShiftKeyDown() && held.isEmpty() && controller.hasManagementAccess(player)) {
            // The flip needs sneaking, an empty main hand and management access together. It runs
            // before any open check, so such a player never toggles the door this way.
            door.toggleInsideFlipped();
            player.displayClientMessage(Component.translatable("mirozo.door.inside_flipped").withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.CONSUME;
        }

        // A player standing on the inside side needs no keycard, and hasAccess runs only for
        // players outside. The same check guards closing, so an outsider without access cannot
        // close an open door either.
        if (DoorAccess.isPlayerOnInsideSide(lowerState, lowerPos, player, door.isInsideFlipped())
                || hasAccess(player, held, door, controller)) {
            setOpen(level, lowerState, lowerPos, !lowerState.getValue(OPEN));
        } else {
            player.displayClientMessage(getAccessDeniedMessage().withStyle(ChatFormatting.RED), true);
        }
        return InteractionResult.CONSUME;
    }

    private void setOpen(Level level, BlockState lowerState, BlockPos lowerPos, boolean open) {
        level.setBlock(lowerPos, lowerState.setValue(OPEN, open), 3);
        BlockState upperState = level.getBlockState(lowerPos.above());
        if (upperState.is(this)) {
            level.setBlock(lowerPos.above(), upperState.setValue(OPEN, open), 3);
        }

        // The config is read at each opening. Closing schedules nothing, so a tick left from an
        // earlier opening later finds the door closed and does nothing.
        if (open && MiroZoConfig.DOOR_AUTO_CLOSE_ENABLED.get()) {
            if (level.getBlockEntity(lowerPos) instanceof HotelDoorBlockEntity door) {
                // The opening time lets tick() tell an old pending close from the latest opening.
                door.setOpenedAt(level.getGameTime());
            }
            level.scheduleTick(lowerPos, this, MiroZoConfig.DOOR_AUTO_CLOSE_TICKS.get());
        }
    }

    /**
     * Scheduled tick: auto-close. A door reopened while an earlier close was pending
     * (the level keeps one pending tick per position) waits the full delay from its latest opening.
     */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER && state.getValue(OPEN)) {
            // Take a delay of 100: the door is opened at 1000, closed by hand at 1010 and reopened
            // at 1050. The tick pending since 1000 fires at 1100, left is 1050 + 100 - 1100 = 50,
            // and the close is rescheduled for 1150. Without a block entity, left is 0 and the
            // door closes at once.
            long left = level.getBlockEntity(pos) instanceof HotelDoorBlockEntity door
                    ? door.getOpenedAt() + MiroZoConfig.DOOR_AUTO_CLOSE_TICKS.get() - level.getGameTime() : 0;
            if (left > 0) {
                level.scheduleTick(pos, this, (int) left);
            } else {
                setOpen(level, state, pos, false);
            }
        }
    }

    // ==================== Access helpers ====================

    /**
     * Whether the stack is the owner keycard (master key) of this controller's hotel.
     */
    protected static boolean isOwnerKeycard(ItemStack stack, HotelControllerBlockEntity controller) {
        // All three must hold: the stack is an owner keycard, it is bound to this controller's
        // position, and it carries the same hotel ID.
        return stack.getItem() instanceof OwnerKeycardItem
                && OwnerKeycardItem.getControllerPos(stack).equals(controller.getBlockPos())
                && Objects.equals(OwnerKeycardItem.getHotelId(stack), controller.getHotelId());
    }

    /**
     * Returns the room of this controller that the stack is a valid keycard for:
     * the room is rented now by the card's guest and the card has not expired. Null otherwise.
     */
    @Nullable
    protected static RoomData getValidKeycardRoom(ItemStack stack, Level level, HotelControllerBlockEntity controller) {
        // Anything other than a guest keycard for this controller's position is refused before the
        // room is looked up.
        if (!(stack.getItem() instanceof KeycardItem)
                || !KeycardItem.getControllerPos(stack).equals(controller.getBlockPos())) {
            return null;
        }

        RoomData room = controller.getRoom(KeycardItem.getRoomId(stack));
        UUID guestId = KeycardItem.getGuestId(stack);
        // A card only works while its guest is the room's current guest. A card kept from an
        // earlier stay stops opening once the room is freed or rented to someone else.
        if (room == null || !room.isRented() || guestId == null || !guestId.equals(room.getCurrentGuest())) {
            return null;
        }

        CompoundTag tag = ItemDataUtil.getTag(stack);
        // A card without custom data, or without the key, reads as 0 and so is always expired.
        // With an ExpirationTime of 48000, the door opens at game time 47999 and refuses at 48000.
        long expirationTime = tag != null ? tag.getLong("ExpirationTime") : 0;
        return level.getGameTime() < expirationTime ? room : null;
    }
}
