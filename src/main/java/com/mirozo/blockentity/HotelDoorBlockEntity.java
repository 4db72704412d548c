/*
 * Door data kept on the lower half: the linked controller position, an inside-flip flag and the
 * latest opening time. Link and flag changes mark the entity changed and push an update to
 * clients. One saveAdditional writes those two fields for both disk and client sync. The opening
 * time is held in memory only, and setting it neither marks the entity changed nor syncs it.
 */
package com.mirozo.blockentity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Common BlockEntity of every hotel door (lower half only).
 * Keeps the linked hotel controller and the inside flip state.
 */
public abstract class HotelDoorBlockEntity extends BlockEntity implements FlippableInsideDoor {

    /**
     * BlockPos.ZERO stands for "not linked" everywhere in this class.
     */
    private BlockPos linkedControllerPos = BlockPos.ZERO;
    private boolean insideFlipped = false;
    // Game time of the latest opening, for the auto-close
    private long openedAt;

    protected HotelDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Links this door to a hotel controller.
     */
    public void linkToHotel(BlockPos controllerPos) {
        this.linkedControllerPos = controllerPos;
        setChanged();
        // setChanged makes the link get saved with the chunk; syncToClient sends it to clients.
        syncToClient();
    }

    /**
     * Returns whether this door is linked to a controller.
     */
    public boolean isLinked() {
        return !linkedControllerPos.equals(BlockPos.ZERO);
    }

    public BlockPos getLinkedControllerPos() {
        return linkedControllerPos;
    }

    /**
     * Gets the linked controller if it exists.
     */
    @Nullable
    public HotelControllerBlockEntity getLinkedController() {
        // Gives null while the level is unset, while the door is unlinked, or when the block at
        // the linked position is no longer a controller, for example after it was broken.
        if (level == null || linkedControllerPos.equals(BlockPos.ZERO)) {
            return null;
        }

        BlockEntity entity = level.getBlockEntity(linkedControllerPos);
        if (entity instanceof HotelControllerBlockEntity controller) {
            return controller;
        }
        return null;
    }

    @Override
    public boolean isInsideFlipped() {
        return insideFlipped;
    }

    @Override
    public void toggleInsideFlipped() {
        insideFlipped = !insideFlipped;
        setChanged();
        syncToClient();
    }

    public long getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(long openedAt) {
        this.openedAt = openedAt;
    }

    protected void syncToClient() {
        // Only the server side sends the update; on the client this call does nothing.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ==================== NBT Serialization ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // Nothing is written while unlinked, and loading then falls back to ZERO, so the two
        // states round-trip.
        if (!linkedControllerPos.equals(BlockPos.ZERO)) {
            tag.put("LinkedControllerPos", NbtUtils.writeBlockPos(linkedControllerPos));
        }
        tag.putBoolean("InsideFlipped", insideFlipped);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // readBlockPos gives an empty Optional when the key is missing, which maps back to ZERO.
        linkedControllerPos = NbtUtils.readBlockPos(tag, "LinkedControllerPos").orElse(BlockPos.ZERO);
        // getBoolean returns false for a missing key, the same as the field's default.
        insideFlipped = tag.getBoolean("InsideFlipped");
    }

    // ==================== Network Sync ====================

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the same fields as the saved data, so clients learn the link and
        // flip state when the chunk loads.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create fills the packet from getUpdateTag, so each sendBlockUpdated delivers the fields
        // that saveAdditional writes.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
