/*
 * Adds a room id to the hotel link. The id is saved as LinkedRoomId next to the parent's fields,
 * and through the shared update tag it also reaches clients.
 */
package com.mirozo.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Common BlockEntity of doors linked to a single room (keycard and conference doors).
 */
public abstract class RoomDoorBlockEntity extends HotelDoorBlockEntity {

    /**
     * The empty string means no room, and isLinked needs both a room id and a controller link.
     */
    private String linkedRoomId = "";

    protected RoomDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Links this door to a room of the given controller.
     */
    public void linkToRoom(String roomId, BlockPos controllerPos) {
        this.linkedRoomId = roomId;
        // The id is set before linkToHotel because that call marks the entity changed and syncs
        // it, and the synced data must already hold the new id.
        linkToHotel(controllerPos);
    }

    @Override
    public boolean isLinked() {
        return super.isLinked() && !linkedRoomId.isEmpty();
    }

    public String getLinkedRoomId() {
        return linkedRoomId;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("LinkedRoomId", linkedRoomId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getString returns an empty string for a missing key, so data without the key loads as
        // having no room.
        linkedRoomId = tag.getString("LinkedRoomId");
    }
}
