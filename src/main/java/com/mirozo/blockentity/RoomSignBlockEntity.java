/*
 * Keeps a server-side copy of one hotel room's display data for a sign and pushes it to clients.
 * linkToRoom stores a room id and a controller position, then pulls the data from the
 * HotelControllerBlockEntity at that position. While the sign stays linked, tick refreshes the
 * data every UPDATE_INTERVAL ticks. If the controller or the room can no longer be found, the sign
 * unlinks itself and clears its fields. Any change is marked dirty and resent through
 * sendBlockUpdated, and clients receive the fields through getUpdateTag, which reuses the NBT save
 * logic.
 */
package com.mirozo.blockentity;

import com.mirozo.data.RoomData;
import com.mirozo.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * BlockEntity for room signs.
 * Displays room information and rental status for hotel rooms.
 * Shows: room name, type, current guest name and remaining days
 * Auto-updates every second.
 */
public class RoomSignBlockEntity extends BlockEntity {

    /**
     * BlockPos.ZERO stands for no controller; isLinked, getController and saveAdditional all treat
     * that position as absent.
     */
    private BlockPos controllerPos = BlockPos.ZERO;
    private String roomId = "";
    private String roomName = "";
    private String roomTypeName = "";
    private boolean isOccupied = false;
    private String guestName = "";
    private int remainingDays = 0;
    /**
     * Counts server ticks since the last refresh. It is not saved, so after a reload it starts
     * again from 0.
     */
    private int tickCounter = 0;

    // Update interval in ticks (1 second = 20 ticks)
    private static final int UPDATE_INTERVAL = 20;

    public RoomSignBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROOM_SIGN.get(), pos, state);
    }

    /**
     * Links this room sign to a room via controller.
     */
    public void linkToRoom(String roomId, BlockPos controllerPos) {
        // The fields are set before updateDisplayData, which reads them. If the controller or room
        // is missing, that call unlinks the sign again, and the sync below sends whatever state
        // remains.
        this.roomId = roomId;
        this.controllerPos = controllerPos;
        setChanged();
        updateDisplayData();
        syncToClient();
    }

    /**
     * Unlinks this room sign from its room.
     */
    public void unlink() {
        this.roomId = "";
        this.controllerPos = BlockPos.ZERO;
        this.roomName = "";
        this.roomTypeName = "";
        this.isOccupied = false;
        this.guestName = "";
        this.remainingDays = 0;
        setChanged();
        syncToClient();
    }

    /**
     * Returns whether this sign is linked to a room.
     */
    public boolean isLinked() {
        // Both parts are required, so an id with a zero position, or a position with an empty id,
        // counts as unlinked.
        return !roomId.isEmpty() && !controllerPos.equals(BlockPos.ZERO);
    }

    // ==================== Getters ====================

    public String getRoomId() {
        return roomId;
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public boolean isOccupied() {
        return isOccupied;
    }

    public String getGuestName() {
        return guestName;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    /**
     * Gets the linked controller.
     */
    @Nullable
    public HotelControllerBlockEntity getController() {
        // Returns null without a level or a controller position, and also when the block at that
        // position is not a HotelControllerBlockEntity, for example after the controller is
        // broken.
        if (level == null || controllerPos.equals(BlockPos.ZERO)) {
            return null;
        }

        BlockEntity entity = level.getBlockEntity(controllerPos);
        if (entity instanceof HotelControllerBlockEntity controller) {
            return controller;
        }
        return null;
    }

    // ==================== Tick ====================

    /**
     * Called every tick; refreshes the display data once per update interval.
     */
    public void tick() {
        // Refreshes run only on the server; clients rely on the synced fields.
        if (level == null || level.isClientSide()) {
            return;
        }

        tickCounter++;

        // With UPDATE_INTERVAL at 20, the 20th call resets the counter and refreshes, so a refresh
        // happens once per 20 ticks; an unlinked sign keeps counting but skips the refresh.
        if (tickCounter >= UPDATE_INTERVAL) {
            tickCounter = 0;
            if (isLinked()) {
                updateDisplayData();
            }
        }
    }

    // ==================== Display Data ====================

    /**
     * Updates the display data from the linked room.
     */
    private void updateDisplayData() {
        if (level == null || level.isClientSide()) {
            return;
        }

        // A missing controller or room unlinks the sign, which clears the shown data and syncs the
        // cleared state.
        HotelControllerBlockEntity controller = getController();
        if (controller == null) {
            unlink();
            return;
        }

        RoomData room = controller.getRoom(roomId);
        if (room == null) {
            unlink();
            return;
        }

        // Each field is compared before it is assigned, so the dirty mark and the client packet
        // happen only when something differs, not every second.
        boolean changed = false;

        // Update room name
        if (!room.getRoomName().equals(roomName)) {
            roomName = room.getRoomName();
            changed = true;
        }

        // Update room type
        String newRoomTypeName = room.getRoomType().getDisplayName();
        if (!newRoomTypeName.equals(roomTypeName)) {
            roomTypeName = newRoomTypeName;
            changed = true;
        }

        // Update occupation status
        boolean newOccupied = room.isRented();
        // The guest name and remaining days below depend on this new value: a vacant room shows an
        // empty name and 0 days, whatever the room itself reports.
        if (newOccupied != isOccupied) {
            isOccupied = newOccupied;
            changed = true;
        }

        // Update guest name
        String newGuestName = newOccupied ? room.getCurrentGuestName() : "";
        if (!newGuestName.equals(guestName)) {
            guestName = newGuestName;
            changed = true;
        }

        // Update remaining days
        int newRemainingDays = newOccupied ? room.getRemainingDays(level) : 0;
        if (newRemainingDays != remainingDays) {
            remainingDays = newRemainingDays;
            changed = true;
        }

        if (changed) {
            setChanged();
            syncToClient();
        }
    }

    /**
     * Forces sync to client for rendering.
     */
    private void syncToClient() {
        if (level != null && !level.isClientSide()) {
            // The old and new states are the same block state, so the call only resends the block
            // entity; flag 3 combines the neighbor and client update flags.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ==================== NBT Serialization ====================

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // The position is omitted when it is ZERO. loadAdditional then leaves controllerPos
        // unchanged, which is ZERO for a new entity.
        if (!controllerPos.equals(BlockPos.ZERO)) {
            tag.put("ControllerPos", NbtUtils.writeBlockPos(controllerPos));
        }
        tag.putString("RoomId", roomId);
        tag.putString("RoomName", roomName);
        tag.putString("RoomTypeName", roomTypeName);
        tag.putBoolean("IsOccupied", isOccupied);
        tag.putString("GuestName", guestName);
        tag.putInt("RemainingDays", remainingDays);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        if (tag.contains("ControllerPos")) {
            // A position that cannot be read falls back to ZERO, which makes isLinked false.
            controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos")
                    .orElse(BlockPos.ZERO);
        }
        roomId = tag.getString("RoomId");
        roomName = tag.getString("RoomName");
        roomTypeName = tag.getString("RoomTypeName");
        isOccupied = tag.getBoolean("IsOccupied");
        guestName = tag.getString("GuestName");
        remainingDays = tag.getInt("RemainingDays");
    }

    // ==================== Network Sync ====================

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses saveAdditional so the client tag carries every saved field, including the display
        // data.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
