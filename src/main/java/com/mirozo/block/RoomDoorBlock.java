/*
 * Access rule for doors bound to one room, used by subclasses such as KeycardDoorBlock through
 * HotelDoorBlock's hasAccess hook.
 */
package com.mirozo.block;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.blockentity.RoomDoorBlockEntity;
import com.mirozo.data.RoomData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A door linked to one room: opens for a valid keycard of that room
 * or the hotel's owner keycard.
 */
public abstract class RoomDoorBlock extends HotelDoorBlock {

    protected RoomDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected boolean hasAccess(Player player, ItemStack held, HotelDoorBlockEntity door,
                                HotelControllerBlockEntity controller) {
        // The owner keycard is checked first, so it opens every room door with no room match
        // needed.
        if (isOwnerKeycard(held, controller)) {
            return true;
        }
        // A valid keycard for another room of the same hotel fails, because the room ids must
        // match. An entity that isn't a RoomDoorBlockEntity always denies access.
        RoomData room = getValidKeycardRoom(held, player.level(), controller);
        return room != null && door instanceof RoomDoorBlockEntity roomDoor
                && room.getRoomId().equals(roomDoor.getLinkedRoomId());
    }
}
