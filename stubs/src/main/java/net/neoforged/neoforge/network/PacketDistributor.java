// Stand-in for NeoForge (net.neoforged.neoforge.network.PacketDistributor): encodes a payload to bytes with its STREAM_CODEC, decodes it on the other side and runs its handler there.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Client to server: handled on the server for the ServerPlayer of the local client. */
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = registration(payload, PacketFlow.SERVERBOUND);
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (minecraft.player == null || server == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: not connected");
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server: the local player has not joined it");
        }
        deliver(registration, payload, minecraft.player, sender, PacketFlow.SERVERBOUND);
    }

    /** Server to one player: handled only if that player is the local client (no other client runs). */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = registration(payload, PacketFlow.CLIENTBOUND);
        Minecraft minecraft = Minecraft.getInstance();
        Player local = minecraft.player;
        if (local != null && local.getUUID().equals(player.getUUID())) {
            deliver(registration, payload, player, local, PacketFlow.CLIENTBOUND);
        } else {
            encode(registration, payload, player);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("Cannot send clientbound payloads without a running server");
        }
        registration(payload, PacketFlow.CLIENTBOUND);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }

    private static PayloadRegistrar.Registration<?> registration(CustomPacketPayload payload, PacketFlow flow) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.registered().get(payload.type().id());
        boolean allowed = registration != null
                && (flow == PacketFlow.SERVERBOUND ? registration.serverbound() : registration.clientbound());
        if (!allowed) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent " + flow);
        }
        return registration;
    }

    /** Encodes on the sender's side, with the sender's registries; returns the bytes sent. */
    private static <T extends CustomPacketPayload> byte[] encode(PayloadRegistrar.Registration<T> registration,
            CustomPacketPayload payload, Player sender) {
        T typed = cast(payload);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), sender.level().registryAccess());
        registration.codec().encode(buf, typed);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(0, bytes);
        return bytes;
    }

    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
            CustomPacketPayload payload, Player sender, Player receiver, PacketFlow flow) {
        byte[] bytes = encode(registration, payload, sender);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), receiver.level().registryAccess());
        T decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was larger than I expected, found "
                    + buf.readableBytes() + " bytes extra whilst reading it");
        }
        registration.handler().handle(decoded, new Context(receiver, flow));
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object payload) {
        return (T) payload;
    }

    // Work that serverbound handlers enqueued: as in the game, the server's main thread runs it later, not inside the
    // client's call that sent the payload.
    private static final java.util.ArrayDeque<Runnable> SERVER_WORK = new java.util.ArrayDeque<>();

    /** Hook: the server runs the work its handlers enqueued (after a client input event, and on each server tick). */
    public static void runServerWork() {
        for (Runnable task; (task = SERVER_WORK.poll()) != null; ) {
            task.run();
        }
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            if (flow == PacketFlow.SERVERBOUND) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                SERVER_WORK.add(() -> { task.run(); done.complete(null); });
                return done;
            }
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
