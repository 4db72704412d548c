// Stand-in for Minecraft (net.minecraft.server.players.GameProfileCache): the profiles of every player that has joined, by name and UUID.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class GameProfileCache {
    private final Map<String, GameProfile> profilesByName = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> profilesByUUID = new LinkedHashMap<>();

    public void add(GameProfile profile) {
        profilesByName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        profilesByUUID.put(profile.getId(), profile);
    }

    /** The profile of a player by name, any case; empty for a name no player joined with. */
    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(profilesByName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID uuid) {
        return Optional.ofNullable(profilesByUUID.get(uuid));
    }

    /** The game's usercache.json, as a list of {name, uuid}. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (GameProfile profile : profilesByUUID.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", profile.getName());
            entry.putUUID("uuid", profile.getId());
            list.add(entry);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            add(new GameProfile(entry.getUUID("uuid"), entry.getString("name")));
        }
    }
}
