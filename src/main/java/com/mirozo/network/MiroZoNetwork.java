/*
 * Sends every mod packet class through one registered two-way custom payload. Outgoing objects are
 * encoded into bytes by their registered encoder and tagged with an integer id; incoming payloads
 * are mapped back by id and direction to a decoder and a handler. Ids are handed out in
 * registration order inside initializePacketMaps, so both sides must register the same classes in
 * the same order for ids to match. The maps are filled once, guarded by a flag, and each send path
 * and the registration event fill them first. Handlers receive a Supplier of a
 * NetworkEvent.Context that wraps the NeoForge payload context.
 */
package com.mirozo.network;

import com.mirozo.network.packets.BulkCreateRoomsPacket;
import com.mirozo.network.packets.CheckoutPacket;
import com.mirozo.network.packets.CreateOwnerKeycardPacket;
import com.mirozo.network.packets.CreateRoomPacket;
import com.mirozo.network.packets.DeleteRoomPacket;
import com.mirozo.network.packets.DuplicateKeyPacket;
import com.mirozo.network.packets.ExtendRentalPacket;
import com.mirozo.network.packets.LinkFrontDeskPacket;
import com.mirozo.network.packets.ManageStaffPacket;
import com.mirozo.network.packets.RenameHotelPacket;
import com.mirozo.network.packets.RentRoomPacket;
import com.mirozo.network.packets.SelectRoomPacket;
import com.mirozo.network.packets.SyncHotelDataPacket;
import com.mirozo.network.packets.ToggleAmenityPacket;
import com.mirozo.network.packets.UpdateRoomPricePacket;
import com.mirozo.network.packets.WithdrawMoneyPacket;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network handler for client-server communication.
 */
@EventBusSubscriber(modid = "mirozo", bus = EventBusSubscriber.Bus.MOD)
public class MiroZoNetwork {
    private static final Logger LOGGER = LoggerFactory.getLogger(MiroZoNetwork.class);

    /**
     * The single payload id under which every mod packet travels, in both directions.
     */
    private static final ResourceLocation LEGACY_PAYLOAD_ID = ResourceLocation.fromNamespaceAndPath("mirozo", "legacy_packet");

    /**
     * Id-to-definition table for packets the server receives; handlePayload searches it when the
     * flow is serverbound.
     */
    private static final Map<Integer, PacketDefinition<?>> SERVERBOUND_PACKETS = new HashMap<>();
    private static final Map<Integer, PacketDefinition<?>> CLIENTBOUND_PACKETS = new HashMap<>();
    /**
     * Reverse lookup used when sending, keyed by exact packet class.
     */
    private static final Map<Class<?>, Integer> PACKET_IDS = new HashMap<>();
    /**
     * Written only under the class lock in initializePacketMaps, after all registrations have
     * finished.
     */
    private static boolean initialized = false;

    /**
     * Fills the maps early; calling it again does nothing because of the initialized flag.
     */
    public static void register() {
        // Packets are registered via RegisterPayloadHandlersEvent
        initializePacketMaps();
    }

    @SubscribeEvent
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // The maps are filled here as well because this event may fire before register(), and
        // handlePayload needs them for every message.
        initializePacketMaps();
        PayloadRegistrar registrar = event.registrar("1");
        // One payload type covers both directions; which direction a message took is resolved per
        // message in handlePayload.
        registrar.playBidirectional(
                LegacyPacketPayload.TYPE,
                LegacyPacketPayload.STREAM_CODEC,
                MiroZoNetwork::handlePayload
        );
        LOGGER.info("Registered {} serverbound and {} clientbound legacy payload packet mappings.", SERVERBOUND_PACKETS.size(), CLIENTBOUND_PACKETS.size());
    }

    /**
     * An unregistered message class is logged and dropped instead of throwing.
     */
    public static void sendToServer(Object msg) {
        initializePacketMaps();
        LegacyPacketPayload payload = encodePacket(msg);
        if (payload != null) {
            PacketDistributor.sendToServer(payload);
        }
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        initializePacketMaps();
        LegacyPacketPayload payload = encodePacket(msg);
        if (payload != null) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static void sendToAll(Object msg) {
        initializePacketMaps();
        LegacyPacketPayload payload = encodePacket(msg);
        if (payload != null) {
            PacketDistributor.sendToAllPlayers(payload);
        }
    }

    private static void handlePayload(LegacyPacketPayload payload, IPayloadContext context) {
        // Ids come from one counter but are looked up per direction. For example, id 15
        // (SyncHotelDataPacket) arriving at the server is logged as unknown and ignored.
        Map<Integer, PacketDefinition<?>> packetMap = context.flow().isServerbound()
                ? SERVERBOUND_PACKETS
                : CLIENTBOUND_PACKETS;
        PacketDefinition<?> definition = packetMap.get(payload.packetId());
        if (definition == null) {
            LOGGER.warn("Received unknown legacy packet id {} for flow {}", payload.packetId(), context.flow());
            return;
        }

        // Wraps the received array without copying it, so the decoder reads the bytes starting at
        // index 0.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(payload.payload()));
        Object decoded = definition.decoder().apply(buf);
        // Handlers receive this wrapper rather than the NeoForge context itself.
        NetworkEvent.Context legacyContext = new NetworkEvent.Context(context);
        dispatchPacket(definition, decoded, legacyContext);
    }

    private static LegacyPacketPayload encodePacket(Object msg) {
        // The lookup uses the exact runtime class, so a subclass of a registered packet is not
        // found and is dropped.
        Integer packetId = PACKET_IDS.get(msg.getClass());
        if (packetId == null) {
            LOGGER.warn("Tried to send unregistered packet type: {}", msg.getClass().getName());
            return null;
        }

        // Ids are unique across both maps, so the order in which the two maps are searched does
        // not change the result.
        PacketDefinition<?> definition = SERVERBOUND_PACKETS.get(packetId);
        if (definition == null) {
            definition = CLIENTBOUND_PACKETS.get(packetId);
        }
        if (definition == null) {
            LOGGER.warn("No packet definition found for id {} ({})", packetId, msg.getClass().getName());
            return null;
        }

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encodeWithDefinition(definition, msg, buf);
        // A fresh buffer starts reading at 0, so readableBytes counts everything the encoder
        // wrote; getBytes copies those bytes without moving the reader index.
        byte[] payloadData = new byte[buf.readableBytes()];
        buf.getBytes(0, payloadData);
        return new LegacyPacketPayload(packetId, payloadData);
    }

    /**
     * The raw type lets an Object reach the typed encoder. This holds because PACKET_IDS is keyed
     * by exact class, so msg always matches the definition found for it.
     */
    private static void encodeWithDefinition(PacketDefinition definition, Object msg, FriendlyByteBuf buf) {
        definition.encoder().accept(msg, buf);
    }

    private static void dispatchPacket(PacketDefinition definition, Object decoded, NetworkEvent.Context context) {
        // The context is wrapped in a Supplier to fit the handler signature; every call returns
        // the same object.
        definition.handler().accept(decoded, (Supplier<NetworkEvent.Context>) () -> context);
    }

    /**
     * Synchronized so that two threads cannot both run the registrations while the flag is still
     * false.
     */
    private static synchronized void initializePacketMaps() {
        if (initialized) {
            return;
        }

        // A single counter spans both directions: the fifteen serverbound packets take ids 0 to 14
        // and SyncHotelDataPacket takes 15. Inserting or reordering a line shifts every later id.
        int id = 0;

        // Register serverbound packets (client -> server)
        id = registerServerbound(id, CreateRoomPacket.class, CreateRoomPacket::encode, CreateRoomPacket::decode, CreateRoomPacket::handle);
        id = registerServerbound(id, RentRoomPacket.class, RentRoomPacket::encode, RentRoomPacket::decode, RentRoomPacket::handle);
        id = registerServerbound(id, CheckoutPacket.class, CheckoutPacket::encode, CheckoutPacket::decode, CheckoutPacket::handle);
        id = registerServerbound(id, ExtendRentalPacket.class, ExtendRentalPacket::encode, ExtendRentalPacket::decode, ExtendRentalPacket::handle);
        id = registerServerbound(id, UpdateRoomPricePacket.class, UpdateRoomPricePacket::encode, UpdateRoomPricePacket::decode, UpdateRoomPricePacket::handle);
        id = registerServerbound(id, LinkFrontDeskPacket.class, LinkFrontDeskPacket::encode, LinkFrontDeskPacket::decode, LinkFrontDeskPacket::handle);
        id = registerServerbound(id, WithdrawMoneyPacket.class, WithdrawMoneyPacket::encode, WithdrawMoneyPacket::decode, WithdrawMoneyPacket::handle);
        id = registerServerbound(id, SelectRoomPacket.class, SelectRoomPacket::encode, SelectRoomPacket::decode, SelectRoomPacket::handle);
        id = registerServerbound(id, DeleteRoomPacket.class, DeleteRoomPacket::encode, DeleteRoomPacket::decode, DeleteRoomPacket::handle);
        id = registerServerbound(id, RenameHotelPacket.class, RenameHotelPacket::encode, RenameHotelPacket::decode, RenameHotelPacket::handle);
        id = registerServerbound(id, CreateOwnerKeycardPacket.class,
                CreateOwnerKeycardPacket::encode, CreateOwnerKeycardPacket::decode, CreateOwnerKeycardPacket::handle);
        // ManageStaffPacket and ToggleAmenityPacket use their buffer-reading constructors as
        // decoders instead of a static decode method.
        id = registerServerbound(id, ManageStaffPacket.class,
                ManageStaffPacket::encode, ManageStaffPacket::new, ManageStaffPacket::handle);
        id = registerServerbound(id, ToggleAmenityPacket.class,
                ToggleAmenityPacket::encode, ToggleAmenityPacket::new, ToggleAmenityPacket::handle);
        id = registerServerbound(id, DuplicateKeyPacket.class,
                DuplicateKeyPacket::encode, DuplicateKeyPacket::decode, DuplicateKeyPacket::handle);
        id = registerServerbound(id, BulkCreateRoomsPacket.class,
                BulkCreateRoomsPacket::encode, BulkCreateRoomsPacket::decode, BulkCreateRoomsPacket::handle);

        // Register clientbound packets (server -> client)
        id = registerClientbound(id, SyncHotelDataPacket.class, SyncHotelDataPacket::encode, SyncHotelDataPacket::decode, SyncHotelDataPacket::handle);

        // Set last, so if a registration throws, a later call runs all the registrations again and
        // overwrites the same ids.
        initialized = true;
    }

    /**
     * Stores the definition under id, maps the class to that id and returns the next free id. For
     * example, a call with 4 stores id 4 and returns 5.
     */
    private static <T> int registerServerbound(int id, Class<T> type,
                                              BiConsumer<T, FriendlyByteBuf> encoder,
                                              Function<FriendlyByteBuf, T> decoder,
                                              BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        PacketDefinition<T> definition = new PacketDefinition<>(encoder, decoder, handler);
        SERVERBOUND_PACKETS.put(id, definition);
        PACKET_IDS.put(type, id);
        return id + 1;
    }

    /**
     * Same as registerServerbound, except the definition goes into the table searched for messages
     * arriving at the client.
     */
    private static <T> int registerClientbound(int id, Class<T> type,
                                               BiConsumer<T, FriendlyByteBuf> encoder,
                                               Function<FriendlyByteBuf, T> decoder,
                                               BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        PacketDefinition<T> definition = new PacketDefinition<>(encoder, decoder, handler);
        CLIENTBOUND_PACKETS.put(id, definition);
        PACKET_IDS.put(type, id);
        return id + 1;
    }

    /**
     * Holds one packet class's encoder, decoder and handler together. The type parameter is lost
     * once a definition sits in the wildcard maps, which is why the encode and dispatch helpers
     * use raw types.
     */
    private record PacketDefinition<T>(
            BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder,
            BiConsumer<T, Supplier<NetworkEvent.Context>> handler
    ) {}

    /**
     * Wire form of every mod packet: a var-int packet id followed by a length-prefixed byte array
     * holding that packet's own encoding.
     */
    public record LegacyPacketPayload(int packetId, byte[] payload) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LegacyPacketPayload> TYPE =
                new CustomPacketPayload.Type<>(LEGACY_PAYLOAD_ID);

        public static final StreamCodec<RegistryFriendlyByteBuf, LegacyPacketPayload> STREAM_CODEC =
                StreamCodec.of(
                        (buf, payload) -> {
                            buf.writeVarInt(payload.packetId());
                            buf.writeByteArray(payload.payload());
                        },
                        buf -> new LegacyPacketPayload(buf.readVarInt(), buf.readByteArray())
                );

        @Override
        public CustomPacketPayload.Type<LegacyPacketPayload> type() {
            return TYPE;
        }
    }
}
