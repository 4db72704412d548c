// Stand-in for Minecraft (net.minecraft.server.players.PlayerList): the players online and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Unlike the game's op, which writes an entry with the server's operator permission level and
 * resends the player's permission level, op here only records the profile under its UUID.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, GameProfile> ops = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** A player joins (the game's placeNewPlayer, without the connection). */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public List<ServerPlayer> getPlayers() {
        // The game's getPlayers hands out its own mutable list; this stub wraps it read-only.
        return Collections.unmodifiableList(players);
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void op(GameProfile profile) {
        ops.put(profile.getId(), profile);
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** The game's ops.json, as a list of {name, uuid}. */
    public ListTag saveOps() {
        ListTag list = new ListTag();
        for (GameProfile profile : ops.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("name", profile.getName());
            entry.putUUID("uuid", profile.getId());
            list.add(entry);
        }
        return list;
    }

    public void loadOps(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            op(new GameProfile(entry.getUUID("uuid"), entry.getString("name")));
        }
    }
}
