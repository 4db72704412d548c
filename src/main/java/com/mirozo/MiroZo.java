/*
 * Entry point the mod loader builds with the mod event bus: it hands that bus to each registry
 * holder so their queued entries get registered, registers the server and client config specs,
 * hooks config loading on the same bus, and then sets up networking.
 */
package com.mirozo;

import com.mirozo.config.MiroZoConfig;
import com.mirozo.init.ModBlockEntities;
import com.mirozo.init.ModBlocks;
import com.mirozo.init.ModCreativeTabs;
import com.mirozo.init.ModItems;
import com.mirozo.init.ModMenuTypes;
import com.mirozo.network.MiroZoNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LC Hotels main mod class.
 */
@Mod("mirozo")
public class MiroZo {
    public static final Logger LOGGER = LoggerFactory.getLogger(MiroZo.class);

    public MiroZo(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeTabs.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.SERVER, MiroZoConfig.SERVER_SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, MiroZoConfig.CLIENT_SPEC);
        // NeoForge takes the event type from onConfigLoad's parameter, so this listener fires only
        // for the event that method declares.
        modEventBus.addListener(MiroZoConfig::onConfigLoad);

        MiroZoNetwork.register();
    }
}
