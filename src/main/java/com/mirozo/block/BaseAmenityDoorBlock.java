package com.mirozo.block;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.HotelDoorBlockEntity;
import com.mirozo.data.AmenityType;
import com.mirozo.data.RoomData;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Base of the amenity doors (pool, gym, spa, restaurant, lounge, parking).
 * Opens for the hotel's owner keycard, its management, and guests whose
 * room type has this door's amenity.
 */
public abstract class BaseAmenityDoorBlock extends HotelDoorBlock {

    protected BaseAmenityDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The amenity's serialized name, e.g. "gym".
     */
    public abstract String getAmenityType();

    public abstract AmenityType getAmenityTypeEnum();

    @Override
    protected boolean hasAccess(Player player, ItemStack held, HotelDoorBlockEntity door,
                                HotelControllerBlockEntity controller) {
        if (isOwnerKeycard(held, controller) || controller.hasManagementAccess(player)) {
            return true;
        }
        RoomData room = getValidKeycardRoom(held, player.level(), controller);
        return room != null && controller.roomTypeHasAmenity(room.getRoomType(), getAmenityTypeEnum());
    }

    @Override
    protected MutableComponent getAccessDeniedMessage() {
        return Component.translatable("mirozo.door.amenity_access_denied", getAmenityTypeEnum().getDisplayName());
    }
}
