// Stand-in for Minecraft (net.minecraft.server.MinecraftServer): the integrated server: the overworld, players, profiles, commands, ticking and saving.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    // Where joining players appear (the world spawn)
    private static final double SPAWN_X = 0.5;
    private static final double SPAWN_Y = 64.0;
    private static final double SPAWN_Z = 0.5;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    // The game's playerdata/<uuid>.dat files
    private final Map<UUID, CompoundTag> playerData = new LinkedHashMap<>();
    private int tickCount;

    /** Hook: a new world with an empty overworld. */
    public MinecraftServer() {
        this.playerList = new PlayerList(this);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** Hook: the world saved by saveAll(): the overworld's blocks, block entities and ticks, the game time, saved data, players, profiles, ops. */
    public MinecraftServer(CompoundTag saved) {
        this();
        ServerLevel overworld = overworld();
        overworld.getDataStorage().load(saved.getCompound("Data"));
        overworld.load(saved.getCompound("Overworld"), saved.getLong("GameTime"));
        profileCache.load(saved.getList("UserCache", 10));
        playerList.loadOps(saved.getList("Ops", 10));
        CompoundTag players = saved.getCompound("PlayerData");
        for (String key : players.getAllKeys()) {
            playerData.put(UUID.fromString(key), players.getCompound(key));
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    @Nullable
    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Hook: one server tick: the work payload handlers enqueued runs, each level ticks, then ServerTickEvent.Post goes out on the game bus (the game's order). */
    public void tick() {
        net.neoforged.neoforge.network.PacketDistributor.runServerWork();
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Hook: an offline-mode player joins by name (UUID from "OfflinePlayer:" + name), in the overworld at the spawn,
     * with what the player had when the world was saved; the profile cache learns the player.
     */
    public ServerPlayer addPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer online = playerList.getPlayer(uuid);
        if (online != null) {
            return online;
        }
        GameProfile profile = new GameProfile(uuid, name);
        ServerLevel overworld = overworld();
        ServerPlayer player = new ServerPlayer(this, overworld, profile);
        player.setPos(SPAWN_X, SPAWN_Y, SPAWN_Z);
        CompoundTag saved = playerData.get(uuid);
        if (saved != null) {
            player.load(saved);
        }
        profileCache.add(profile);
        playerList.placeNewPlayer(player);
        overworld.addNewPlayer(player);
        return player;
    }

    /** Hook: saves the world (what the MinecraftServer(CompoundTag) constructor reads back). */
    public CompoundTag saveAll() {
        ServerLevel overworld = overworld();
        CompoundTag tag = new CompoundTag();
        tag.putLong("GameTime", overworld.getGameTime());
        tag.put("Overworld", overworld.save());
        tag.put("Data", overworld.getDataStorage().save());
        tag.put("UserCache", profileCache.save());
        tag.put("Ops", playerList.saveOps());
        for (ServerPlayer player : playerList.getPlayers()) {
            playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        }
        CompoundTag players = new CompoundTag();
        for (Map.Entry<UUID, CompoundTag> e : playerData.entrySet()) {
            players.put(e.getKey().toString(), e.getValue());
        }
        tag.put("PlayerData", players);
        return tag;
    }

    /** Hook: the console's command source (permission 4). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, 4, "Server", Component.literal("Server"));
    }
}
