// Stand-in for NeoForge (net.neoforged.neoforge.network.registration.PayloadRegistrar): records each payload type's codec, handler and directions.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        ResourceLocation id = type.id();
        if (PAYLOADS.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
        // The version is only stored on the record here, and the payload joins no network;
        // NeoForge instead checks versions between client and server when they connect.
        PAYLOADS.put(id, new Registration<>(type, codec, handler, true, true, version));
        return this;
    }

    /** Hook: every payload registered, by id, in order. */
    public static Map<ResourceLocation, Registration<?>> registered() {
        return Collections.unmodifiableMap(PAYLOADS);
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean serverbound, boolean clientbound, String version) {
    }
}
