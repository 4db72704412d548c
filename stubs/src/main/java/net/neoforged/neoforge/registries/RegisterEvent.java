// Stand-in for NeoForge (net.neoforged.neoforge.registries.RegisterEvent): fired on the mod bus once per registry; what is registered here is the registry.
package net.neoforged.neoforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    /** Registry id -> (entry id -> value), in registration order. */
    private static final Map<ResourceLocation, Map<ResourceLocation, Object>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers the supplied value under name, if this event is for that registry. */
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!registryKey.location().equals(this.registryKey.location())) {
            return;
        }
        Map<ResourceLocation, Object> entries = REGISTRIES.computeIfAbsent(registryKey.location(), k -> new LinkedHashMap<>());
        if (entries.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in registry " + registryKey.location());
        }
        T value = valueSupplier.get();
        if (value == null) {
            throw new NullPointerException("Supplier for " + name + " returned null");
        }
        // Values go into a static map rather than a Registry, and unlike NeoForge nothing freezes
        // it afterwards, so a later event for the same registry can still add entries.
        entries.put(name, value);
    }

    static Object lookup(ResourceLocation registry, ResourceLocation name) {
        Map<ResourceLocation, Object> entries = REGISTRIES.get(registry);
        return entries == null ? null : entries.get(name);
    }

    static Map<ResourceLocation, Object> entries(ResourceLocation registry) {
        Map<ResourceLocation, Object> entries = REGISTRIES.get(registry);
        return entries == null ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
    }
}
