// Stand-in for NeoForge (net.neoforged.neoforge.registries.DeferredHolder): a registry entry's key whose value is bound once its registry has been filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation registry;
    private final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceLocation registry, ResourceKey<R> key) {
        this.registry = registry;
        this.key = key;
    }

    /** The registered value; fails while the registry has not registered it yet, as in the game. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            value = (T) RegisterEvent.lookup(registry, key.location());
            if (value == null) {
                throw new NullPointerException("Trying to access unbound value: " + registry + " / " + key.location());
            }
        }
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + registry + " / " + key.location() + "}";
    }
}
