// Stand-in for Minecraft (net.minecraft.world.level.storage.DimensionDataStorage): one SavedData per name, loaded from what was saved before.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    // The saved files of the game: name -> {"data": ..., "DataVersion": ...}
    private final Map<String, CompoundTag> files = new LinkedHashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data != null) {
            return data;
        }
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            CompoundTag file = files.get(name);
            cached = file == null ? null : factory.deserializer().apply(file.getCompound("data"), registries);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Saves the loaded data marked dirty, as the game writes them to data/<name>.dat, and returns all files by name. */
    public CompoundTag save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (e.getValue() != null && e.getValue().isDirty()) {
                CompoundTag file = new CompoundTag();
                file.put("data", e.getValue().save(new CompoundTag(), registries));
                file.putInt("DataVersion", 3955);
                files.put(e.getKey(), file);
                e.getValue().setDirty(false);
            }
        }
        CompoundTag all = new CompoundTag();
        files.forEach(all::put);
        return all;
    }

    /** Reads the files saved by save(); each is loaded by its factory when first asked for. */
    public void load(CompoundTag all) {
        for (String name : all.getAllKeys()) {
            files.put(name, all.getCompound(name));
        }
    }
}
