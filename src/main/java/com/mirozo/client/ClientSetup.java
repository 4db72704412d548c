/*
 * Client-only setup on the mod event bus for the "mirozo" mod. During client setup it gives nine
 * door blocks the cutout render layer. When menu screens are registered it binds the hotel
 * controller and front desk menu types to their screen classes. When renderers are registered it
 * attaches the room sign block entity renderer. NeoForge invokes the three handlers separately,
 * and none of them depends on another.
 */
package com.mirozo.client;

import com.mirozo.MiroZo;
import com.mirozo.client.gui.FrontDeskScreen;
import com.mirozo.client.gui.HotelControllerScreen;
import com.mirozo.client.renderer.RoomSignRenderer;
import com.mirozo.init.ModBlockEntities;
import com.mirozo.init.ModBlocks;
import com.mirozo.init.ModMenuTypes;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Dist.CLIENT keeps this class from loading on a dedicated server, where the screen and renderer
 * classes it references do not exist.
 */
@EventBusSubscriber(modid = "mirozo", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup handlers can run off the main thread, and enqueueWork defers the render
        // layer registration to the main thread. Cutout drops fully transparent texels, so gaps in
        // the door textures render see-through instead of solid.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.KEYCARD_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.POOL_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.GYM_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SPA_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.RESTAURANT_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.LOUNGE_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.CONFERENCE_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.PARKING_DOOR.get(), RenderType.cutout());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.ROOFTOP_DOOR.get(), RenderType.cutout());
            MiroZo.LOGGER.info("LC Hotels client setup complete");
        });
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // The factory lambdas build a screen whenever the server opens a menu of that type,
        // passing the synced menu, the player inventory and the title through unchanged.
        event.register(ModMenuTypes.HOTEL_CONTROLLER.get(),
                (menu, inventory, title) -> new HotelControllerScreen(menu, inventory, title));
        event.register(ModMenuTypes.FRONT_DESK.get(),
                (menu, inventory, title) -> new FrontDeskScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ROOM_SIGN.get(), RoomSignRenderer::new);
        MiroZo.LOGGER.info("LC Hotels block entity renderers registered");
    }
}
