/*
 * Slotless container menu for a hotel controller's management screen, where each query forwards
 * directly to the controller block entity. As with the front desk menu, the client side first
 * resolves the block entity from a position in the opening buffer and then shares the server
 * constructor. The menu stays open only while the controller block remains at its position.
 */
package com.mirozo.menu;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModBlocks;
import com.mirozo.init.ModMenuTypes;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Container menu for the Hotel Controller management GUI.
 */
public class HotelControllerMenu extends AbstractContainerMenu {

    /**
     * Controller that every query reads from; the menu keeps no copy of its state.
     */
    private final HotelControllerBlockEntity blockEntity;
    /**
     * Built from the controller's level and position; stillValid uses it to confirm the controller
     * block is still there.
     */
    private final ContainerLevelAccess levelAccess;

    /**
     * Client-side constructor, reads the block position from the extra data
     */
    public HotelControllerMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // The lookup runs inside the argument to this(), so the resolved controller reaches the
        // same constructor the server uses.
        this(windowId, playerInventory, getBlockEntity(playerInventory, extraData));
    }

    /**
     * Server-side constructor
     */
    public HotelControllerMenu(int windowId, Inventory playerInventory, HotelControllerBlockEntity blockEntity) {
        super(ModMenuTypes.HOTEL_CONTROLLER.get(), windowId);
        this.blockEntity = blockEntity;
        this.levelAccess = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());

        // No inventory slots for the hotel controller
    }

    /**
     * Consumes one block position from the buffer. Any block entity other than a hotel controller
     * at that spot aborts opening with IllegalStateException.
     */
    private static HotelControllerBlockEntity getBlockEntity(Inventory inventory, FriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        BlockEntity be = inventory.player.level().getBlockEntity(pos);
        if (be instanceof HotelControllerBlockEntity controller) {
            return controller;
        }
        throw new IllegalStateException("Block entity is not a HotelControllerBlockEntity at " + pos);
    }

    public HotelControllerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * The player is passed in because this menu does not store the player who opened it.
     */
    public boolean isOwner(Player player) {
        return blockEntity.isOwner(player);
    }

    public String getHotelName() {
        return blockEntity.getHotelName();
    }

    public UUID getHotelId() {
        return blockEntity.getHotelId();
    }

    /**
     * Returns whatever collection the controller exposes, including rented and unavailable rooms.
     */
    public Collection<RoomData> getAllRooms() {
        return blockEntity.getAllRooms();
    }

    public List<RoomData> getAvailableRooms() {
        return blockEntity.getAvailableRooms();
    }

    public List<RoomData> getRoomsByType(RoomType type) {
        return blockEntity.getRoomsByType(type);
    }

    /**
     * Read straight from the controller, so the value is only as current as the controller's state
     * on this side.
     */
    public long getStoredMoney() {
        return blockEntity.getStoredMoney();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No inventory slots, so return empty
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once the hotel controller block is no longer at the recorded position.
        return stillValid(levelAccess, player, ModBlocks.HOTEL_CONTROLLER.get());
    }
}
