/*
 * Hooks the hotel blocks into the Jade block-info overlay. register runs on the common side and
 * attaches server data providers to block entity classes, so the server can fill a tag for each
 * looked-at block; registerClient attaches the matching tooltip components to block classes, which
 * read that tag on the client. Each provider is one enum instance used in both roles, and one
 * amenity provider is shared by the pool, gym, spa, restaurant, lounge and parking doors. The
 * ResourceLocation constants are the ids providers return from getUid.
 */
package com.mirozo.compat.jade;

import com.mirozo.block.ConferenceDoorBlock;
import com.mirozo.block.GymDoorBlock;
import com.mirozo.block.KeycardDoorBlock;
import com.mirozo.block.LoungeDoorBlock;
import com.mirozo.block.ParkingDoorBlock;
import com.mirozo.block.PoolDoorBlock;
import com.mirozo.block.RestaurantDoorBlock;
import com.mirozo.block.RooftopDoorBlock;
import com.mirozo.block.SpaDoorBlock;
import com.mirozo.blockentity.ConferenceDoorBlockEntity;
import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.GymDoorBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.blockentity.LoungeDoorBlockEntity;
import com.mirozo.blockentity.ParkingDoorBlockEntity;
import com.mirozo.blockentity.PoolDoorBlockEntity;
import com.mirozo.blockentity.RestaurantDoorBlockEntity;
import com.mirozo.blockentity.RooftopDoorBlockEntity;
import com.mirozo.blockentity.SpaDoorBlockEntity;
import com.mirozo.init.ModBlocks;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public class MiroZoJadePlugin implements IWailaPlugin {
    /**
     * Provider ids in the mirozo namespace; RooftopDoorComponentProvider returns ROOFTOP_DOOR from
     * getUid, and there is a single AMENITY_DOOR id against the six amenity door classes
     * registered below.
     */
    public static final ResourceLocation KEYCARD_DOOR = ResourceLocation.fromNamespaceAndPath("mirozo", "keycard_door");
    public static final ResourceLocation CONFERENCE_DOOR = ResourceLocation.fromNamespaceAndPath("mirozo", "conference_door");
    public static final ResourceLocation ROOFTOP_DOOR = ResourceLocation.fromNamespaceAndPath("mirozo", "rooftop_door");
    public static final ResourceLocation AMENITY_DOOR = ResourceLocation.fromNamespaceAndPath("mirozo", "amenity_door");
    public static final ResourceLocation HOTEL_CONTROLLER = ResourceLocation.fromNamespaceAndPath("mirozo", "hotel_controller");
    public static final ResourceLocation FRONT_DESK = ResourceLocation.fromNamespaceAndPath("mirozo", "front_desk");
    
    /**
     * Server-side registration is keyed by block entity class, because appendServerData reads
     * state from the block entity at the looked-at position; a block with no entity of these types
     * gets no server data.
     */
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(KeycardDoorComponentProvider.INSTANCE, KeycardDoorBlockEntity.class);
        registration.registerBlockDataProvider(ConferenceDoorComponentProvider.INSTANCE, ConferenceDoorBlockEntity.class);
        registration.registerBlockDataProvider(RooftopDoorComponentProvider.INSTANCE, RooftopDoorBlockEntity.class);
        registration.registerBlockDataProvider(HotelControllerComponentProvider.INSTANCE, HotelControllerBlockEntity.class);
        registration.registerBlockDataProvider(FrontDeskComponentProvider.INSTANCE, FrontDeskBlockEntity.class);
        // The same provider instance is registered once per amenity door entity class, so all six
        // produce data through one appendServerData implementation.
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, PoolDoorBlockEntity.class);
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, GymDoorBlockEntity.class);
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, SpaDoorBlockEntity.class);
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, RestaurantDoorBlockEntity.class);
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, LoungeDoorBlockEntity.class);
        registration.registerBlockDataProvider(AmenityDoorComponentProvider.INSTANCE, ParkingDoorBlockEntity.class);
    }
    
    /**
     * Client-side registration is keyed by block class rather than block entity class, so a
     * looked-at door half with no block entity still reaches appendTooltip and can fall back as
     * RooftopDoorComponentProvider does.
     */
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(KeycardDoorComponentProvider.INSTANCE, KeycardDoorBlock.class);
        registration.registerBlockComponent(ConferenceDoorComponentProvider.INSTANCE, ConferenceDoorBlock.class);
        registration.registerBlockComponent(RooftopDoorComponentProvider.INSTANCE, RooftopDoorBlock.class);
        // These two classes are taken from the registered block instances, so ModBlocks must
        // already hold these blocks when Jade calls registerClient.
        registration.registerBlockComponent(HotelControllerComponentProvider.INSTANCE, 
            ModBlocks.HOTEL_CONTROLLER.get().getClass());
        registration.registerBlockComponent(FrontDeskComponentProvider.INSTANCE, 
            ModBlocks.FRONT_DESK.get().getClass());
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, PoolDoorBlock.class);
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, GymDoorBlock.class);
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, SpaDoorBlock.class);
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, RestaurantDoorBlock.class);
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, LoungeDoorBlock.class);
        registration.registerBlockComponent(AmenityDoorComponentProvider.INSTANCE, ParkingDoorBlock.class);
    }
}
