// Stand-in for NeoForge FML (net.neoforged.fml.ModContainer): the loaded mod (id, mod bus) and the configs it registers.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus modBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus modBus) {
        this.modId = modId;
        this.modBus = modBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return modBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        addConfig(new ModConfig(type, spec, this));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        addConfig(new ModConfig(type, spec, this, fileName));
    }

    private void addConfig(ModConfig config) {
        // This stub only checks file names against this mod's own configs, whereas NeoForge's
        // config tracker checks them against the configs of every mod.
        for (ModConfig existing : configs) {
            if (existing.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is already registered by " + modId);
            }
        }
        configs.add(config);
    }

    /** Hook for the loader: every config registered, in order, to fire ModConfigEvent.Loading for. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
