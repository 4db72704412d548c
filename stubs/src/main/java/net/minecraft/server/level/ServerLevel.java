// Stand-in for Minecraft (net.minecraft.server.level.ServerLevel): the server's level: ticks, scheduled block ticks, saved data, players, client sync and saving.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<ScheduledTick> blockTicks = new ArrayList<>();
    private long subTickCount;
    private final RandomSource random = RandomSource.create();
    // Positions whose block or block entity changed since the last broadcast (the game's ChunkHolder changes)
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    /** A player enters this level (the game's addNewPlayer). */
    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        player.setLevel(this);
    }

    public RandomSource getRandom() {
        return random;
    }

    /** As the game's: a tick already pending for the same block at the same position is kept, the new one dropped. */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        BlockPos key = pos.immutable();
        for (ScheduledTick tick : blockTicks) {
            if (tick.pos().equals(key) && tick.block() == block) {
                return;
            }
        }
        blockTicks.add(new ScheduledTick(key, block, gameTime + delay, subTickCount++));
    }

    /** Hook (the game's ServerLevel.tick): time, due scheduled block ticks, block entity tickers, then the changes go to the client. */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick tick : blockTicks) {
            if (tick.triggerTick() <= gameTime) {
                due.add(tick);
            }
        }
        blockTicks.removeAll(due);
        due.sort(Comparator.comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::subTickOrder));
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(this, tick.pos(), random);
            }
        }
        tickBlockEntities();
        broadcastChanges();
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changedBlocks.add(pos.immutable());
        sendBlockToClient(pos);
    }

    /**
     * Hook (the game sends a tick's block changes at its end, ChunkHolder.broadcastChanges): sends every block changed
     * since the last call again, as it is now, and the game time. tick() calls it; a run may call it after an action.
     */
    public void broadcastChanges() {
        ClientLevel client = clientLevel();
        if (client == null) {
            changedBlocks.clear();
            return;
        }
        List<BlockPos> changed = new ArrayList<>(changedBlocks);
        changedBlocks.clear();
        for (BlockPos pos : changed) {
            sendBlockToClient(pos);
        }
        client.setGameTime(gameTime);
    }

    /**
     * Hook (the chunks a client receives when it joins): puts every block of this level and the update tag of every
     * block entity into the client level, and the game time.
     */
    public void sendAllToClient() {
        ClientLevel client = clientLevel();
        if (client == null) {
            return;
        }
        for (BlockPos pos : new ArrayList<>(client.getBlockPositions())) {
            if (!states.containsKey(pos)) {
                client.setBlock(pos, Blocks.AIR.defaultBlockState(), 19);
            }
        }
        for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(states.entrySet())) {
            client.setBlock(e.getKey(), e.getValue(), 19);
        }
        for (BlockEntity blockEntity : new ArrayList<>(getBlockEntities())) {
            BlockEntity clientEntity = clientBlockEntity(client, blockEntity.getBlockPos());
            if (clientEntity != null) {
                clientEntity.loadWithComponents(blockEntity.getUpdateTag(registryAccess()), client.registryAccess());
            }
        }
        client.setGameTime(gameTime);
    }

    /** The client level showing this dimension, when a client is running. */
    private ClientLevel clientLevel() {
        ClientLevel client = Minecraft.getInstance().level;
        return client != null && client.dimension() == dimension() ? client : null;
    }

    /** The block update and block entity data packets of one position, handled by the client level. */
    private void sendBlockToClient(BlockPos pos) {
        ClientLevel client = clientLevel();
        if (client == null) {
            return;
        }
        client.setBlock(pos, getBlockState(pos), 19);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity == null) {
            return;
        }
        Packet<ClientGamePacketListener> packet = blockEntity.getUpdatePacket();
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            BlockEntity clientEntity = clientBlockEntity(client, pos);
            if (clientEntity != null && clientEntity.getType() == data.getType() && !data.getTag().isEmpty()) {
                clientEntity.loadWithComponents(data.getTag(), client.registryAccess());
            }
        }
    }

    private static BlockEntity clientBlockEntity(ClientLevel client, BlockPos pos) {
        BlockEntity existing = client.getBlockEntity(pos);
        if (existing != null) {
            return existing;
        }
        BlockState state = client.getBlockState(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                client.setBlockEntity(created);
            }
            return created;
        }
        return null;
    }

    // ==================== Saving (the game's region files: block states, block entities, block ticks) ====================

    /** Hook: the level's blocks, block entities and pending block ticks as the game saves them. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", dimension().location().toString());
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : states.entrySet()) {
            CompoundTag entry = writeBlockState(e.getValue());
            entry.putInt("x", e.getKey().getX());
            entry.putInt("y", e.getKey().getY());
            entry.putInt("z", e.getKey().getZ());
            blocks.add(entry);
        }
        tag.put("blocks", blocks);
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : getBlockEntities()) {
            blockEntities.add(blockEntity.saveWithFullMetadata(registryAccess()));
        }
        tag.put("block_entities", blockEntities);
        ListTag ticks = new ListTag();
        for (ScheduledTick tick : blockTicks) {
            CompoundTag entry = new CompoundTag();
            entry.putString("i", String.valueOf(Blocks.idOf(tick.block())));
            entry.putInt("x", tick.pos().getX());
            entry.putInt("y", tick.pos().getY());
            entry.putInt("z", tick.pos().getZ());
            entry.putInt("t", (int) (tick.triggerTick() - gameTime));
            ticks.add(entry);
        }
        tag.put("block_ticks", ticks);
        return tag;
    }

    /** Hook: restores what save() wrote, at the given game time; block entities through BlockEntity.loadStatic. */
    public void load(CompoundTag tag, long savedGameTime) {
        this.gameTime = savedGameTime;
        ListTag blocks = tag.getList("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag entry = blocks.getCompound(i);
            BlockState state = readBlockState(entry);
            if (!state.isAir()) {
                states.put(new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z")), state);
            }
        }
        ListTag blockEntities = tag.getList("block_entities", 10);
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag entry = blockEntities.getCompound(i);
            BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            BlockState state = getBlockState(pos);
            if (state.hasBlockEntity()) {
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, entry, registryAccess());
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            }
        }
        ListTag ticks = tag.getList("block_ticks", 10);
        for (int i = 0; i < ticks.size(); i++) {
            CompoundTag entry = ticks.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(entry.getString("i"));
            if (id != null) {
                blockTicks.add(new ScheduledTick(new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z")),
                    Blocks.byId(id), gameTime + entry.getInt("t"), subTickCount++));
            }
        }
    }

    /** The game's NbtUtils.writeBlockState: {Name, Properties}. */
    private static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(Blocks.idOf(state.getBlock())));
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) {
                properties.putString(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
            }
            tag.put("Properties", properties);
        }
        return tag;
    }

    /** The game's NbtUtils.readBlockState: the block's default state with the saved property values. */
    private static BlockState readBlockState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? Blocks.AIR : Blocks.byId(id);
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (Property<?> property : block.getStateDefinition().getProperties()) {
            if (properties.contains(property.getName())) {
                state = withValue(state, property, properties.getString(property.getName()));
            }
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String valueName(Property property, Comparable value) {
        return property.getName(value);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        Optional<T> value = property.getValue(name);
        return value.isPresent() ? state.setValue(property, value.get()) : state;
    }

    private record ScheduledTick(BlockPos pos, Block block, long triggerTick, long subTickOrder) {
    }
}
