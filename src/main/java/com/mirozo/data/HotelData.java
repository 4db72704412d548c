/*
 * Keeps the hotel registry as world saved data: every hotel with its rooms, a flat map from room
 * ID to room, and each player's set of rented room IDs. get() fetches one shared instance from the
 * overworld's data storage. The create, remove, rent and check-out methods update these maps
 * together and call setDirty so the next save writes them. Each RoomData object is held both in
 * its hotel's rooms map and in allRooms, so a change made through one is seen through the other.
 * Saving writes hotels with their rooms nested, plus the rental lists, to NBT, and load rebuilds
 * allRooms from the hotels' rooms instead of storing it separately.
 */
package com.mirozo.data;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.util.RentalMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Main hotel data storage
 * Stores all hotels and room information
 */
public class HotelData extends SavedData {
    /**
     * Key under which the data storage files this data; get() looks the data up by this name, so
     * changing it would leave existing saves unread.
     */
    private static final String DATA_NAME = "mirozo_data";

    /**
     * Written into every save as SchemaVersion.
     */
    public static final int NBT_SCHEMA_VERSION = 1;

    /**
     * Passed to computeIfAbsent in get(): HotelData::new builds an empty instance when nothing is
     * stored, HotelData::load parses a stored tag, and null means no data-fixer type is applied.
     */
    private static final SavedData.Factory<HotelData> FACTORY = new SavedData.Factory<>(
            HotelData::new,
            HotelData::load,
            null
    );
    
    // Concurrent maps
    private final Map<UUID, HotelInfo> hotels = new ConcurrentHashMap<>();
    /**
     * Flat index from room ID to the same RoomData objects held in the hotels' rooms maps, letting
     * getRoom, rentRoom and checkOutRoom find a room without knowing its hotel.
     */
    private final Map<String, RoomData> allRooms = new ConcurrentHashMap<>();
    /**
     * Entries are added in rentRoom and pruned on checkout and removal; a player's set can be left
     * empty rather than removed.
     */
    private final Map<UUID, Set<String>> playerRentals = new ConcurrentHashMap<>(); // Player UUID -> Room IDs
    
    /**
     * Hotel information
     */
    public static class HotelInfo {
        public UUID hotelId;
        public String hotelName;
        public UUID ownerId;
        public String ownerName;
        public BlockPos controllerPos;
        public ResourceKey<Level> dimension;
        /**
         * Keyed by room ID and holding the same objects as the outer allRooms map.
         */
        public Map<String, RoomData> rooms = new HashMap<>();
        
        public long totalRevenue;
        public long pendingPayments;  // Payments waiting to be withdrawn by owner
        
        public HotelInfo(UUID hotelId, String hotelName, UUID ownerId, String ownerName, BlockPos controllerPos, ResourceKey<Level> dimension) {
            this.hotelId = hotelId;
            this.hotelName = hotelName;
            this.ownerId = ownerId;
            this.ownerName = ownerName;
            this.controllerPos = controllerPos;
            this.dimension = dimension;
            this.totalRevenue = 0;
            this.pendingPayments = 0;
        }
        
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("HotelId", hotelId);
            tag.putString("HotelName", hotelName);
            tag.putUUID("OwnerId", ownerId);
            tag.putString("OwnerName", ownerName);
            // Coordinates are stored as longs and cast back to int in load.
            tag.putLong("ControllerX", controllerPos.getX());
            tag.putLong("ControllerY", controllerPos.getY());
            tag.putLong("ControllerZ", controllerPos.getZ());
            
            // With no dimension the key is left out, and load then falls back to the overworld.
            if (dimension != null) {
                tag.putString("Dimension", dimension.location().toString());
            }
            
            tag.putLong("TotalRevenue", totalRevenue);
            tag.putLong("PendingPayments", pendingPayments);
            
            ListTag roomsList = new ListTag();
            for (RoomData room : rooms.values()) {
                roomsList.add(room.save());
            }
            tag.put("Rooms", roomsList);
            
            return tag;
        }
        
        /**
         * Reads a tag written by save(); missing numeric fields read as zero through the
         * CompoundTag defaults.
         */
        public static HotelInfo load(CompoundTag tag) {
            // Default to overworld if missing or unparsable
            ResourceKey<Level> dim = Level.OVERWORLD;
            if (tag.contains("Dimension")) {
                ResourceLocation rl = ResourceLocation.tryParse(tag.getString("Dimension"));
                if (rl != null) {
                    dim = ResourceKey.create(Registries.DIMENSION, rl);
                }
            }

            HotelInfo info = new HotelInfo(
                tag.getUUID("HotelId"),
                tag.getString("HotelName"),
                tag.getUUID("OwnerId"),
                tag.getString("OwnerName"),
                new BlockPos(
                    (int) tag.getLong("ControllerX"),
                    (int) tag.getLong("ControllerY"),
                    (int) tag.getLong("ControllerZ")
                ),
                dim
            );
            
            info.totalRevenue = tag.getLong("TotalRevenue");
            info.pendingPayments = tag.getLong("PendingPayments");
            
            if (tag.contains("Rooms")) {
                ListTag roomsList = tag.getList("Rooms", Tag.TAG_COMPOUND);
                for (int i = 0; i < roomsList.size(); i++) {
                    RoomData room = RoomData.load(roomsList.getCompound(i));
                    // Rooms are re-keyed by each loaded room's own ID, so a later room with the
                    // same ID replaces an earlier one.
                    info.rooms.put(room.getRoomId(), room);
                }
            }
            
            return info;
        }
    }
    
    /**
     * Throws on any level that is not a ServerLevel, so callers must be on the server side.
     */
    public static HotelData get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // Stored in the overworld so every dimension shares the same data
            ServerLevel overworld = serverLevel.getServer().overworld();
            DimensionDataStorage storage = overworld.getDataStorage();
            return storage.computeIfAbsent(FACTORY, DATA_NAME);
        }
        throw new RuntimeException("Attempted to get HotelData from client level!");
    }
    
    /**
     * The hotel ID is random, and the hotel starts with no rooms and with zero revenue and pending
     * payments.
     */
    public UUID createHotel(String name, UUID ownerId, String ownerName, BlockPos controllerPos, ResourceKey<Level> dimension) {
        UUID hotelId = UUID.randomUUID();
        HotelInfo hotel = new HotelInfo(hotelId, name, ownerId, ownerName, controllerPos, dimension);
        hotels.put(hotelId, hotel);
        setDirty();
        return hotelId;
    }

    /**
     * Overload for hotels placed in the overworld.
     */
    public UUID createHotel(String name, UUID ownerId, String ownerName, BlockPos controllerPos) {
        return createHotel(name, ownerId, ownerName, controllerPos, Level.OVERWORLD);
    }
    
    /**
     * Drops the hotel, removes its rooms from allRooms and their IDs from every player's rental
     * set; an unknown ID changes nothing but still marks the data dirty.
     */
    public void removeHotel(UUID hotelId) {
        HotelInfo hotel = hotels.remove(hotelId);
        if (hotel != null) {
            // Remove all rooms from global map
            for (String roomId : hotel.rooms.keySet()) {
                allRooms.remove(roomId);
            }
            playerRentals.values().forEach(rentals -> rentals.removeAll(hotel.rooms.keySet()));
        }
        setDirty();
    }
    
    public HotelInfo getHotel(UUID hotelId) {
        return hotels.get(hotelId);
    }
    
    /**
     * Get a live view of all hotels, backed by the concurrent hotel map.
     *
     * @return Collection view of all hotels
     */
    public Collection<HotelInfo> getAllHotels() {
        return hotels.values();
    }
    
    /**
     * Returns null when the hotel is unknown. The room inherits the hotel's controller position,
     * which checkOutRoom later uses to look up the controller's refund rate.
     */
    public RoomData createRoom(UUID hotelId, String roomNumber, RoomType type, long pricePerDay) {
        HotelInfo hotel = hotels.get(hotelId);
        if (hotel == null) return null;
        
        // Room ID is the first 8 characters of the hotel ID plus the room number
        String fullRoomId = hotelId.toString().substring(0, 8) + "_" + roomNumber;
        // For a hotel ID beginning a1b2c3d4- and room number 101, the ID is a1b2c3d4_101 and the
        // name is Room 101. Reusing a room number in the same hotel replaces the earlier room in
        // both maps.
        RoomData room = new RoomData(fullRoomId);
        room.setRoomName("Room " + roomNumber);
        room.setRoomType(type);
        room.setPricePerDay(pricePerDay);
        room.setControllerPos(hotel.controllerPos);
        
        hotel.rooms.put(fullRoomId, room);
        allRooms.put(fullRoomId, room);
        setDirty();
        return room;
    }
    
    /**
     * Does nothing, not even marking dirty, when the hotel is unknown; otherwise the room leaves
     * both maps and every rental set.
     */
    public void removeRoom(UUID hotelId, String roomId) {
        HotelInfo hotel = hotels.get(hotelId);
        if (hotel != null) {
            hotel.rooms.remove(roomId);
            allRooms.remove(roomId);
            playerRentals.values().forEach(rentals -> rentals.remove(roomId));
            setDirty();
        }
    }
    
    // Takes a loaded controller's own RoomData objects in place of the copies loaded here
    public void joinRooms(UUID hotelId, Collection<RoomData> rooms) {
        // Unknown hotels are skipped. Each incoming room replaces any entry with the same ID in
        // both maps, so later lookups return the controller's objects.
        HotelInfo hotel = hotels.get(hotelId);
        if (hotel == null) return;
        for (RoomData room : rooms) {
            hotel.rooms.put(room.getRoomId(), room);
            allRooms.put(room.getRoomId(), room);
        }
    }
    
    /**
     * Searches the flat index, so it finds rooms of any hotel; returns null if absent.
     */
    public RoomData getRoom(String roomId) {
        return allRooms.get(roomId);
    }
    
    /**
     * Get available rooms for a hotel.
     *
     * @param hotelId Hotel ID to query
     * @return New list of available rooms, or an empty list if the hotel is unknown
     */
    public List<RoomData> getAvailableRooms(UUID hotelId) {
        HotelInfo hotel = hotels.get(hotelId);
        if (hotel == null) return Collections.emptyList();

        List<RoomData> available = new ArrayList<>();
        for (RoomData room : hotel.rooms.values()) {
            if (room.isAvailable()) {
                available.add(room);
            }
        }
        return available; // Already a new list snapshot
    }
    
    /**
     * Get rooms by type for a hotel.
     *
     * @param hotelId Hotel ID to query
     * @param type Room type to filter by
     * @return New list of matching rooms, or an empty list if the hotel is unknown
     */
    public List<RoomData> getRoomsByType(UUID hotelId, RoomType type) {
        HotelInfo hotel = hotels.get(hotelId);
        if (hotel == null) return Collections.emptyList();

        List<RoomData> rooms = new ArrayList<>();
        for (RoomData room : hotel.rooms.values()) {
            if (room.getRoomType() == type) {
                rooms.add(room);
            }
        }
        return rooms; // Already a new list snapshot
    }
    
    /**
     * Returns false when the room is unknown or not available. On success the room records the
     * guest, and the room ID is added to that guest's rental set, which is created on the first
     * rental.
     */
    public boolean rentRoom(String roomId, UUID guestId, String guestName, int days, Level level) {
        RoomData room = allRooms.get(roomId);
        if (room != null && room.isAvailable()) {
            room.rentRoom(guestId, guestName, days, level);
            playerRentals.computeIfAbsent(guestId, k -> new HashSet<>()).add(roomId);
            setDirty();
            return true;
        }
        return false;
    }
    
    /**
     * Returns the refund owed. It is zero when the room is unknown or not rented, for a normal
     * checkout, and for an early one with no days left.
     */
    public long checkOutRoom(String roomId, Level level, boolean earlyCheckout) {
        RoomData room = allRooms.get(roomId);
        if (room != null && room.isRented()) {
            long refund = 0;

            // Refund only applies to early checkouts with days remaining
            if (earlyCheckout && room.getRemainingDays(level) > 0) {
                // Get effective refund percent from controller upgrades
                double rate = MiroZoConfig.EARLY_CHECKOUT_REFUND_PERCENT.get();
                // The configured percent is the default; it is replaced only when the block at the
                // room's controller position in this level is a hotel controller.
                if (level instanceof ServerLevel sl) {
                    BlockEntity be = sl.getBlockEntity(room.getControllerPos());
                    if (be instanceof HotelControllerBlockEntity controller) {
                        rate = controller.getEffectiveRefundPercent();
                    }
                }
                // Calculate refund proportionally using remaining days and effective refund rate
                refund = RentalMath.calculateRefund(
                        room.getPricePerDay(), room.getRemainingDays(level), rate);
            }
            
            // The guest is read before room.checkOut() runs, so the rental set is pruned for the
            // guest who held the room.
            UUID guestId = room.getCurrentGuest();
            if (guestId != null) {
                Set<String> rentals = playerRentals.get(guestId);
                if (rentals != null) {
                    rentals.remove(roomId);
                }
            }
            
            room.checkOut();
            setDirty();
            
            return refund;
        }
        return 0;
    }
    
    /**
     * Returns the stored set itself, so callers see later changes and could alter it; unknown
     * players get an immutable empty set.
     */
    public Set<String> getPlayerRentals(UUID playerId) {
        return playerRentals.getOrDefault(playerId, Collections.emptySet());
    }
    
    /**
     * Hotels with no stored dimension are checked on every call. Expired rooms go through
     * checkOutRoom with earlyCheckout false, so no refund is paid and rental sets are pruned; that
     * call does not change the rooms map being iterated.
     */
    public void checkExpiredRentals(Level level) {
        ResourceKey<Level> dim = level.dimension();
        
        for (HotelInfo hotel : hotels.values()) {
            // Only check rooms in the current dimension being ticked
            if (hotel.dimension == null || hotel.dimension.equals(dim)) {
                for (RoomData room : hotel.rooms.values()) {
                    if (room.isRented() && room.isRentalExpired(level)) {
                        checkOutRoom(room.getRoomId(), level, false);
                    }
                }
            }
        }
    }
    
    /**
     * Linear scan that matches the position only, not the dimension, so the first hit in map
     * iteration order is returned; returns null when none match.
     */
    public HotelInfo getHotelByController(BlockPos pos) {
        for (HotelInfo hotel : hotels.values()) {
            if (hotel.controllerPos.equals(pos)) {
                return hotel;
            }
        }
        return null;
    }
    
    @Override
    public @Nonnull CompoundTag save(@Nonnull CompoundTag tag, HolderLookup.Provider registries) {
        // Writes the hotels, each with its rooms nested, and the rental sets; allRooms is not
        // written because load rebuilds it.
        tag.putInt("SchemaVersion", NBT_SCHEMA_VERSION);

        ListTag hotelsList = new ListTag();
        for (HotelInfo hotel : hotels.values()) {
            hotelsList.add(hotel.save());
        }
        tag.put("Hotels", hotelsList);
        
        // Save player rentals
        ListTag rentalsList = new ListTag();
        for (Map.Entry<UUID, Set<String>> entry : playerRentals.entrySet()) {
            CompoundTag rentalTag = new CompoundTag();
            rentalTag.putUUID("PlayerId", entry.getKey());
            
            ListTag roomIdsList = new ListTag();
            for (String roomId : entry.getValue()) {
                // Each room ID is wrapped in its own compound under RoomId, which load reads back
                // as a TAG_COMPOUND list.
                CompoundTag roomIdTag = new CompoundTag();
                roomIdTag.putString("RoomId", roomId);
                roomIdsList.add(roomIdTag);
            }
            rentalTag.put("RoomIds", roomIdsList);
            rentalsList.add(rentalTag);
        }
        tag.put("PlayerRentals", rentalsList);
        
        return tag;
    }
    
    public static HotelData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Starts from a fresh instance so the maps begin empty; a missing Hotels or PlayerRentals
        // list leaves that part empty.
        HotelData data = new HotelData();
        
        if (tag.contains("Hotels")) {
            ListTag hotelsList = tag.getList("Hotels", Tag.TAG_COMPOUND);
            for (int i = 0; i < hotelsList.size(); i++) {
                HotelInfo hotel = HotelInfo.load(hotelsList.getCompound(i));
                data.hotels.put(hotel.hotelId, hotel);
                
                // Rebuild global room map
                for (RoomData room : hotel.rooms.values()) {
                    data.allRooms.put(room.getRoomId(), room);
                }
            }
        }
        
        // Load player rentals
        if (tag.contains("PlayerRentals")) {
            ListTag rentalsList = tag.getList("PlayerRentals", Tag.TAG_COMPOUND);
            for (int i = 0; i < rentalsList.size(); i++) {
                CompoundTag rentalTag = rentalsList.getCompound(i);
                UUID playerId = rentalTag.getUUID("PlayerId");
                
                // Rental sets are restored as stored, independent of the hotel data read above.
                Set<String> roomIds = new HashSet<>();
                ListTag roomIdsList = rentalTag.getList("RoomIds", Tag.TAG_COMPOUND);
                for (int j = 0; j < roomIdsList.size(); j++) {
                    roomIds.add(roomIdsList.getCompound(j).getString("RoomId"));
                }
                data.playerRentals.put(playerId, roomIds);
            }
        }
        
        return data;
    }
}
