/*
 * Slotless container menu tied to one front desk block entity, giving a booking screen read-only
 * room queries that it forwards to whatever hotel controller the desk reports as linked. The
 * client constructor resolves the desk from a block position in the opening buffer and then hands
 * off to the server constructor, so both sides hold the same kind of reference. With no linked
 * controller, every room query returns an empty list and the name query returns a placeholder.
 * Validity is checked against the desk's own position and block, not the controller's.
 */
package com.mirozo.menu;

import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModBlocks;
import com.mirozo.init.ModMenuTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Container menu for the Front Desk receptionist terminal.
 */
public class FrontDeskMenu extends AbstractContainerMenu {

    /**
     * Desk that every query below reads through; it is fixed for the menu's lifetime.
     */
    private final FrontDeskBlockEntity blockEntity;
    /**
     * Used only by stillValid, which requires the front desk block still to stand at the desk's
     * position.
     */
    private final ContainerLevelAccess levelAccess;
    /**
     * Opening player, kept so getPlayerRentals can match rooms against this player's UUID.
     */
    private final Player player;

    /**
     * Client-side constructor, reads the block position from the extra data
     */
    public FrontDeskMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Java evaluates the argument before this() runs, so the desk lookup has to be a static
        // helper.
        this(windowId, playerInventory, getBlockEntity(playerInventory, extraData));
    }

    /**
     * Server-side constructor
     */
    public FrontDeskMenu(int windowId, Inventory playerInventory, FrontDeskBlockEntity blockEntity) {
        super(ModMenuTypes.FRONT_DESK.get(), windowId);
        this.blockEntity = blockEntity;
        this.player = playerInventory.player;
        this.levelAccess = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());

        // No inventory slots for a front desk terminal, it's purely for booking
    }

    /**
     * Reads exactly one block position from the buffer, so the side that opens the menu must have
     * written that position. If a different block entity sits there, opening fails with
     * IllegalStateException instead of building a menu around null.
     */
    private static FrontDeskBlockEntity getBlockEntity(Inventory inventory, FriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        BlockEntity be = inventory.player.level().getBlockEntity(pos);
        if (be instanceof FrontDeskBlockEntity frontDesk) {
            return frontDesk;
        }
        throw new IllegalStateException("Block entity is not a FrontDeskBlockEntity at " + pos);
    }

    public FrontDeskBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /**
     * Null when the desk is not linked; each query below checks for null before using the result.
     */
    @Nullable
    public HotelControllerBlockEntity getController() {
        return blockEntity.getLinkedController();
    }

    public boolean isLinked() {
        return blockEntity.isLinked();
    }

    public String getHotelName() {
        HotelControllerBlockEntity controller = getController();
        // An unlinked desk shows the placeholder "Not Linked" in place of a hotel name.
        return controller != null ? controller.getHotelName() : "Not Linked";
    }

    /**
     * Get available rooms for booking terminal
     */
    public List<RoomData> getAvailableRooms() {
        HotelControllerBlockEntity controller = getController();
        return controller != null ? controller.getAvailableRooms() : Collections.emptyList();
    }

    /**
     * Get available rooms of a specific type
     */
    public List<RoomData> getAvailableRoomsByType(RoomType type) {
        // Keeps only the rooms of that type whose isAvailable is true. The result of toList()
        // cannot be modified, and neither can the empty list returned for an unlinked desk.
        HotelControllerBlockEntity controller = getController();
        if (controller == null) return Collections.emptyList();
        return controller.getRoomsByType(type).stream()
                .filter(RoomData::isAvailable)
                .toList();
    }

    /**
     * Get rooms rented by the current player (for checkout)
     */
    public List<RoomData> getPlayerRentals() {
        HotelControllerBlockEntity controller = getController();
        if (controller == null) return Collections.emptyList();

        // Matching is by UUID against the player stored at construction. equals is called on
        // playerId because a room's current guest may be null.
        UUID playerId = player.getUUID();
        List<RoomData> rentals = new ArrayList<>();
        // Scans every room of the controller and returns a new mutable list, which is empty when
        // this player rents nothing.
        for (RoomData room : controller.getAllRooms()) {
            if (room.isRented() && playerId.equals(room.getCurrentGuest())) {
                rentals.add(room);
            }
        }
        return rentals;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There are no slots, so shift-clicking has nothing to move and does nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(levelAccess, player, ModBlocks.FRONT_DESK.get());
    }
}
