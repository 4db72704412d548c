/*
 * Carries a snapshot of one hotel from server to client: its name, id, stored money and a summary
 * of each room. encode writes the header fields, then a room count, then each room's fields, and
 * decode reads them back in exactly that order. A null guest name is sent as an empty string, so a
 * room without a guest decodes with "" rather than null. The handler only marks the packet
 * handled; the decoded data is read through the getters.
 */
package com.mirozo.network.packets;

import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.network.NetworkEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Packet to sync hotel data from server to client for display in GUIs
 */
public class SyncHotelDataPacket {
    private final BlockPos controllerPos;
    private final String hotelName;
    private final UUID hotelId;
    private final List<RoomSyncData> rooms;
    private final long storedMoney;

    /**
     * A flat per-room view holding the fields sent over the network, plus a remaining-days value
     * supplied by the caller.
     */
    public static class RoomSyncData {
        public String roomId;
        public String roomName;
        public RoomType roomType;
        public long pricePerDay;
        public boolean isAvailable;
        public String guestName;
        public int remainingDays;

        /**
         * Server-side constructor. remainingDays is passed in because it is not derived from
         * RoomData here.
         */
        public RoomSyncData(RoomData room, int remainingDays) {
            this.roomId = room.getRoomId();
            this.roomName = room.getRoomName();
            this.roomType = room.getRoomType();
            this.pricePerDay = room.getPricePerDay();
            this.isAvailable = room.isAvailable();
            this.guestName = room.getCurrentGuestName();
            this.remainingDays = remainingDays;
        }

        /**
         * Used by decode; the parameter order matches the order in which encode writes each room.
         */
        public RoomSyncData(String roomId, String roomName, RoomType roomType, long pricePerDay,
                           boolean isAvailable, String guestName, int remainingDays) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.roomType = roomType;
            this.pricePerDay = pricePerDay;
            this.isAvailable = isAvailable;
            this.guestName = guestName;
            this.remainingDays = remainingDays;
        }
    }

    public SyncHotelDataPacket(BlockPos controllerPos, String hotelName, UUID hotelId,
                               List<RoomSyncData> rooms, long storedMoney) {
        this.controllerPos = controllerPos;
        this.hotelName = hotelName;
        this.hotelId = hotelId;
        // Keeps the caller's list reference, which getRooms later returns.
        this.rooms = rooms;
        this.storedMoney = storedMoney;
    }

    public static void encode(SyncHotelDataPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        buf.writeUtf(msg.hotelName);
        buf.writeUUID(msg.hotelId);
        // storedMoney is written right after the id, ahead of the rooms, and decode reads it in
        // that same position.
        buf.writeLong(msg.storedMoney);

        // The count prefix tells decode how many room entries follow. An empty list writes just 0.
        buf.writeInt(msg.rooms.size());
        for (RoomSyncData room : msg.rooms) {
            buf.writeUtf(room.roomId);
            buf.writeUtf(room.roomName);
            buf.writeEnum(room.roomType);
            buf.writeLong(room.pricePerDay);
            buf.writeBoolean(room.isAvailable);
            // writeUtf cannot carry null here, so a missing guest becomes an empty string.
            buf.writeUtf(room.guestName != null ? room.guestName : "");
            buf.writeInt(room.remainingDays);
        }
    }

    public static SyncHotelDataPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        String name = buf.readUtf();
        UUID id = buf.readUUID();
        long money = buf.readLong();

        int roomCount = buf.readInt();
        List<RoomSyncData> rooms = new ArrayList<>();
        // Java evaluates constructor arguments left to right, so the reads happen in the field
        // order encode wrote them.
        for (int i = 0; i < roomCount; i++) {
            rooms.add(new RoomSyncData(
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readEnum(RoomType.class),
                    buf.readLong(),
                    buf.readBoolean(),
                    buf.readUtf(),
                    buf.readInt()
            ));
        }

        return new SyncHotelDataPacket(pos, name, id, rooms, money);
    }

    public static void handle(SyncHotelDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
        });
        // Marks the packet handled; the queued task above performs no work.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Return the decoded fields as stored. getRooms returns the list itself, so changes to it
     * affect this packet.
     */
    public BlockPos getControllerPos() { return controllerPos; }
    public String getHotelName() { return hotelName; }
    public UUID getHotelId() { return hotelId; }
    public List<RoomSyncData> getRooms() { return rooms; }
    public long getStoredMoney() { return storedMoney; }
}
