/*
 * Holds a front desk's link to a hotel controller, with BlockPos.ZERO meaning unlinked, and the
 * name used as its menu title. On the server, linkToController and unlink look up the controller
 * at the stored position and call linkFrontDesk or unlinkFrontDesk, so both sides record the link.
 * Each then marks the entity changed and sends a block update so clients refresh. The same fields
 * written to NBT also form the network update tag, so the client copy matches the saved one.
 */
package com.mirozo.blockentity;

import com.mirozo.init.ModBlockEntities;
import com.mirozo.menu.FrontDeskMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for the Front Desk console that allows players to:
 * - Read which hotel it's connected to
 * - Link to a hotel controller
 * - Open the front desk menu
 */
public class FrontDeskBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * ZERO is the unlinked marker that isLinked, getLinkedController, unlink and saveAdditional
     * all test against.
     */
    private BlockPos linkedControllerPos = BlockPos.ZERO;
    /**
     * Becomes the controller's hotel name plus " - Front Desk" when linked on the server, and goes
     * back to this default on unlink.
     */
    private String displayName = "Hotel Front Desk";

    public FrontDeskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FRONT_DESK.get(), pos, state);
    }

    /**
     * Gets the linked controller position.
     */
    public BlockPos getLinkedControllerPos() {
        return linkedControllerPos;
    }

    /**
     * Sets the linked controller position.
     */
    public void setLinkedControllerPos(BlockPos pos) {
        // Unlike linkToController, this neither registers with the controller nor sends a block
        // update. The name is refreshed only on the server, for a non-zero position that holds a
        // controller.
        this.linkedControllerPos = pos;
        setChanged();
        // Update hotel name display if we have a valid controller
        if (level != null && !level.isClientSide() && !pos.equals(BlockPos.ZERO)) {
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity instanceof HotelControllerBlockEntity controller) {
                this.displayName = controller.getHotelName() + " - Front Desk";
            }
        }
    }

    /**
     * Returns whether this front desk is linked to a controller.
     */
    public boolean isLinked() {
        return !linkedControllerPos.equals(BlockPos.ZERO);
    }

    /**
     * Gets the linked controller if it exists.
     */
    @Nullable
    public HotelControllerBlockEntity getLinkedController() {
        if (level == null || linkedControllerPos.equals(BlockPos.ZERO)) {
            return null;
        }

        // Yields null when the block there is gone or is not a controller, but the stored position
        // is left as it is.
        BlockEntity entity = level.getBlockEntity(linkedControllerPos);
        if (entity instanceof HotelControllerBlockEntity controller) {
            return controller;
        }
        return null;
    }

    /**
     * Links this front desk to a hotel controller.
     */
    public void linkToController(BlockPos controllerPos) {
        this.linkedControllerPos = controllerPos;
        setChanged();

        // Register with the controller
        if (level != null && !level.isClientSide()) {
            BlockEntity entity = level.getBlockEntity(controllerPos);
            if (entity instanceof HotelControllerBlockEntity controller) {
                // Passes this desk's own position, so the controller records the reverse side of
                // the link.
                controller.linkFrontDesk(worldPosition);
                this.displayName = controller.getHotelName() + " - Front Desk";
            }
        }

        // Sync to client
        if (level != null && !level.isClientSide()) {
            // Flag 3 notifies neighbours and sends the change to clients, which then get the
            // packet from getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Unlinks this front desk from the controller.
     */
    public void unlink() {
        // Unregister from controller
        if (level != null && !level.isClientSide() && !linkedControllerPos.equals(BlockPos.ZERO)) {
            // This runs before the position is cleared, because the controller is found through
            // that position.
            BlockEntity entity = level.getBlockEntity(linkedControllerPos);
            if (entity instanceof HotelControllerBlockEntity controller) {
                controller.unlinkFrontDesk(worldPosition);
            }
        }

        this.linkedControllerPos = BlockPos.ZERO;
        this.displayName = "Hotel Front Desk";
        setChanged();

        // Sync to client
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(displayName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new FrontDeskMenu(containerId, playerInventory, this);
    }

    // ==================== NBT Serialization ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // Unlinked desks omit the key, and loadAdditional then leaves the field unchanged instead
        // of resetting it.
        if (!linkedControllerPos.equals(BlockPos.ZERO)) {
            tag.put("LinkedControllerPos", NbtUtils.writeBlockPos(linkedControllerPos));
        }
        // Stored under HotelName although it holds the full title, for example "Grand - Front
        // Desk".
        tag.putString("HotelName", displayName);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        if (tag.contains("LinkedControllerPos")) {
            // An unreadable position falls back to ZERO, so the desk loads as unlinked.
            linkedControllerPos = NbtUtils.readBlockPos(tag, "LinkedControllerPos")
                    .orElse(BlockPos.ZERO);
        }

        if (tag.contains("HotelName")) {
            displayName = tag.getString("HotelName");
        }
    }

    // ==================== Network Sync ====================

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Writing the saved fields into the update tag gives the client both the position and the
        // name.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create builds its payload from getUpdateTag, so clients get the same fields as a save.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
