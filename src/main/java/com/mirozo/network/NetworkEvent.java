package com.mirozo.network;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Compatibility shim that mirrors the old Forge network event API.
 * Lets packet classes keep Forge-style handler signatures.
 */
public final class NetworkEvent {
    /**
     * Never instantiated; the class only holds the nested Context.
     */
    private NetworkEvent() {}

    /**
     * Minimal context helper that forwards to NeoForge's payload context.
     */
    public static class Context {
        private final IPayloadContext payloadContext;

        public Context(IPayloadContext payloadContext) {
            this.payloadContext = payloadContext;
        }

        /**
         * Passes the task straight to the NeoForge payload context.
         */
        public void enqueueWork(Runnable runnable) {
            payloadContext.enqueueWork(runnable);
        }

        @Nullable
        public ServerPlayer getSender() {
            // Null whenever the payload context's player is not a ServerPlayer, so handlers must
            // null-check the sender.
            return payloadContext.player() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        }

        public void setPacketHandled(boolean handled) {
            // No-op; kept for API compatibility only.
        }
    }
}
