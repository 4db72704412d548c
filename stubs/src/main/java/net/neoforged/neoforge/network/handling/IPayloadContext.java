// Stand-in for NeoForge (net.neoforged.neoforge.network.handling.IPayloadContext): who received a payload, in which direction, and the main-thread queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending ServerPlayer; on the client the local player. */
    Player player();

    PacketFlow flow();

    /** Runs the work on the main thread; here the handler already runs there, so at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
