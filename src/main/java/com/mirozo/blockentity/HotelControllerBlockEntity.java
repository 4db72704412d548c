/*
 * Keeps one hotel's state in a block entity: rooms, linked doors and front desks, stored money,
 * staff and co-owners, amenity sets per room type, an audit log and per-hotel limits. Room and
 * name changes are mirrored into the world-wide HotelData record, which is created the first time
 * setOwner runs on the server. After a change, methods call setChanged, and many also call
 * sendBlockUpdated so clients get the full state through getUpdateTag. serverTick counts ticks
 * and, at the configured interval, warns guests whose rentals are ending and checks out expired
 * rooms. saveAdditional and loadAdditional round-trip every field except the tick counter, and
 * onLoad hands the loaded rooms back to HotelData.
 */
package com.mirozo.blockentity;

import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.AmenityType;
import com.mirozo.data.HotelData;
import com.mirozo.data.HotelLogEntry;
import com.mirozo.data.RoomData;
import com.mirozo.data.RoomType;
import com.mirozo.init.ModBlockEntities;
import com.mirozo.menu.HotelControllerMenu;
import com.mirozo.util.MoneyUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * As a MenuProvider, it opens a HotelControllerMenu bound to this same instance, and the menu
 * title comes from hotelName.
 */
public class HotelControllerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Key of this hotel in HotelData. It stays null until setOwner runs on a ServerLevel. While it
     * is null, createRoom returns null and every HotelData sync step here is skipped.
     */
    private UUID hotelId;

    private String hotelName = "New Hotel";
    private UUID ownerId;
    private String ownerName = "";

    /**
     * Keyed by the id that RoomData reports, not by the room's display name; roomNameExists has to
     * scan the values to match a name.
     */
    private Map<String, RoomData> rooms = new HashMap<>();

    /**
     * getLinkedDoors returns this set itself, not a copy, so changes a caller makes there land
     * here without setChanged.
     */
    private Set<BlockPos> linkedDoors = new HashSet<>();
    private Set<BlockPos> linkedFrontDesks = new HashSet<>();

    /**
     * Raised by rental payments and lowered by refunds and withdrawals. withdrawMoney never takes
     * more than the current balance.
     */
    private long storedMoney = 0;

    /**
     * Not saved, so it starts again from zero after a load.
     */
    private int tickCounter = 0;

    /**
     * Maps player UUID to display name. Staff pass hasManagementAccess but none of the withdraw,
     * staff or amenity checks.
     */
    private Map<UUID, String> staffMembers = new HashMap<>();
    // Co-owners: trusted players who can withdraw money and edit amenities but not
    // manage staff. Unlike staff, they can withdraw funds.
    private Map<UUID, String> coOwners = new HashMap<>();

    /**
     * Filled with the defaults in the constructor. On load it is replaced whole, but only when the
     * saved tag has amenity data.
     */
    private Map<RoomType, Set<AmenityType>> roomTypeAmenities = new HashMap<>();

    /**
     * Ids of rooms whose guest has already had the expiry warning, so each rental is warned at
     * most once. A room's id is cleared on rental, checkout and removal.
     */
    private Set<String> warnedRooms = new HashSet<>();

    // Audit log capacity. Old entries roll off the front once we hit the cap.
    private static final int LOG_LIMIT = 50;

    // NBT schema version, written as the SchemaVersion tag.
    // Saves without a SchemaVersion tag load the same way; new fields should be
    // guarded with contains() rather than assumed present.
    public static final int NBT_SCHEMA_VERSION = 1;

    // Audit log: most recent action at the tail. Capped at LOG_LIMIT.
    // Persisted via saveAdditional.
    private final ArrayDeque<HotelLogEntry> auditLog = new ArrayDeque<>();

    // Per-hotel config overrides. -1 means "fall back to MiroZoConfig global".
    private double refundPercentOverride = -1.0;
    /**
     * Unlike the refund override, which counts as set at 0 or above, this one counts only when
     * above 0. A saved 0 therefore also means the global limit.
     */
    private long maxRoomPriceOverride    = -1L;

    /**
     * The default amenities are in place before any load. loadAdditional keeps them when the tag
     * has no RoomTypeAmenities entry.
     */
    public HotelControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOTEL_CONTROLLER.get(), pos, state);
        initializeDefaultAmenities();
    }

    private void initializeDefaultAmenities() {
        for (RoomType type : RoomType.values()) {
            roomTypeAmenities.put(type, getDefaultAmenitiesForType(type));
        }
    }

    /**
     * Builds a new set on each call, so no two room types share one. PENTHOUSE gets every
     * AmenityType value, and a RoomType not named in the switch gets an empty set.
     */
    private Set<AmenityType> getDefaultAmenitiesForType(RoomType type) {
        Set<AmenityType> amenities = new HashSet<>();

        switch (type) {
            case PENTHOUSE:
                amenities.addAll(Arrays.asList(AmenityType.values()));
                break;

            case SUITE:
                amenities.add(AmenityType.POOL);
                amenities.add(AmenityType.GYM);
                amenities.add(AmenityType.SPA);
                amenities.add(AmenityType.RESTAURANT);
                amenities.add(AmenityType.LOUNGE);
                amenities.add(AmenityType.PARKING);
                break;

            case DELUXE:
                amenities.add(AmenityType.POOL);
                amenities.add(AmenityType.GYM);
                amenities.add(AmenityType.RESTAURANT);
                amenities.add(AmenityType.PARKING);
                break;

            case STANDARD:
                amenities.add(AmenityType.POOL);
                amenities.add(AmenityType.GYM);
                amenities.add(AmenityType.PARKING);
                break;

            case CONFERENCE_SMALL:
            case CONFERENCE_MEDIUM:
            case CONFERENCE_LARGE:
            case BALLROOM:
                amenities.add(AmenityType.PARKING);
                amenities.add(AmenityType.RESTAURANT);
                break;
        }

        return amenities;
    }

    /**
     * Returns a copy, so a caller's edits never change the stored set. A type with no entry yields
     * an empty set.
     */
    public Set<AmenityType> getAmenitiesForRoomType(RoomType type) {
        return new HashSet<>(roomTypeAmenities.getOrDefault(type, new HashSet<>()));
    }

    /**
     * Stores a copy of the given set, then sends a block update with flag 3 so clients receive the
     * new set through getUpdateTag.
     */
    public void setAmenitiesForRoomType(RoomType type, Set<AmenityType> amenities) {
        roomTypeAmenities.put(type, new HashSet<>(amenities));
        setChanged();

        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * computeIfAbsent creates the set when the type has no entry. Toggling the same amenity twice
     * gives back the first state: STANDARD with POOL loses POOL, and the next toggle adds it
     * again.
     */
    public void toggleAmenityForRoomType(RoomType type, AmenityType amenity) {
        Set<AmenityType> amenities = roomTypeAmenities.computeIfAbsent(type, k -> new HashSet<>());

        if (amenities.contains(amenity)) {
            amenities.remove(amenity);
        } else {
            amenities.add(amenity);
        }

        setChanged();

        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Reads the live set without copying it, and gives false for a type that has no entry.
     */
    public boolean roomTypeHasAmenity(RoomType type, AmenityType amenity) {
        Set<AmenityType> amenities = roomTypeAmenities.get(type);
        return amenities != null && amenities.contains(amenity);
    }

    /**
     * Only the first call on the server, while hotelId is null, registers the hotel in HotelData
     * using the current name and position. Later calls change the owner fields here but not the
     * HotelData record. Unlike setOwnerDirect, this method sends no block update.
     */
    public void setOwner(UUID ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;

        if (level instanceof ServerLevel serverLevel && hotelId == null) {
            HotelData hotelData = HotelData.get(serverLevel);
            this.hotelId = hotelData.createHotel(hotelName, ownerId, ownerName, worldPosition, serverLevel.dimension());
        }

        setChanged();
    }

    /**
     * Replaces the owner without touching HotelData or hotelId, then syncs the change to clients.
     */
    public void setOwnerDirect(UUID newOwnerId, String newOwnerName) {
        this.ownerId = newOwnerId;
        this.ownerName = newOwnerName;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * False for everyone while no owner is set.
     */
    public boolean isOwner(Player player) {
        return ownerId != null && ownerId.equals(player.getUUID());
    }

    public boolean isOwnerOrCoOwner(Player player) {
        return isOwner(player) || isCoOwner(player);
    }

    public boolean isCoOwner(Player player) {
        return coOwners.containsKey(player.getUUID());
    }

    public boolean isStaff(Player player) {
        return staffMembers.containsKey(player.getUUID());
    }

    /**
     * True for any one of the three roles.
     */
    public boolean hasManagementAccess(Player player) {
        return isOwner(player) || isCoOwner(player) || isStaff(player);
    }

    // Withdraw access: owner OR co-owner. Staff cannot withdraw.
    public boolean canWithdrawMoney(Player player) {
        return isOwner(player) || isCoOwner(player);
    }

    // Staff management: owner only. Co-owners cannot add/remove staff.
    public boolean canManageStaff(Player player) {
        return isOwner(player);
    }

    // Amenity configuration: owner OR co-owner. Staff cannot reconfigure what
    // amenities a room type offers.
    public boolean canConfigureAmenities(Player player) {
        return isOwner(player) || isCoOwner(player);
    }

    /**
     * put replaces the stored name when the UUID is already staff. No block update is sent, so
     * clients see the change at the next sync.
     */
    public void addStaffMember(UUID playerId, String playerName) {
        staffMembers.put(playerId, playerName);
        setChanged();
    }

    public void removeStaffMember(UUID playerId) {
        staffMembers.remove(playerId);
        setChanged();
    }

    public Map<UUID, String> getStaffMembers() {
        // Copy, so callers cannot change the roster without going through the add and remove
        // methods.
        return new HashMap<>(staffMembers);
    }

    public void addCoOwner(UUID playerId, String playerName) {
        coOwners.put(playerId, playerName);
        setChanged();
    }

    public void removeCoOwner(UUID playerId) {
        coOwners.remove(playerId);
        setChanged();
    }

    public Map<UUID, String> getCoOwners() {
        return new HashMap<>(coOwners);
    }

    // Append an entry to the per-hotel audit log. Trims the front when over cap.
    public void appendLog(String category, String actor, String details) {
        HotelLogEntry e = new HotelLogEntry(System.currentTimeMillis(), category, actor, details);
        auditLog.addLast(e);
        while (auditLog.size() > LOG_LIMIT) auditLog.removeFirst();
        setChanged();
    }

    // Returns a copy of the log entries, oldest first.
    public List<HotelLogEntry> getAuditLog() {
        return new ArrayList<>(auditLog);
    }

    // Effective refund percent: per-hotel override if set, else global config.
    public double getEffectiveRefundPercent() {
        // An override of exactly 0 counts as set, which gives no refund at all instead of the
        // global percent.
        return refundPercentOverride >= 0 ? refundPercentOverride
                : MiroZoConfig.EARLY_CHECKOUT_REFUND_PERCENT.get();
    }

    // Effective max room price: per-hotel override if set, else global config.
    public long getEffectiveMaxRoomPrice() {
        // Example: an override of 5000 with a global limit of 10000 gives 5000, while -1 gives
        // 10000.
        return maxRoomPriceOverride > 0 ? maxRoomPriceOverride
                : MiroZoConfig.MAX_ROOM_PRICE.get();
    }

    // Values outside [0,1] reset to the global config.
    public void setRefundPercentOverride(double v) {
        // Example: 1.5 and -0.2 both store -1.0 (global), while 0.25 is stored as it is.
        this.refundPercentOverride = (v < 0 || v > 1) ? -1.0 : v;
        setChanged();
    }

    // Positive values cap room prices at this amount; 0 or negative reverts to the
    // global MAX_ROOM_PRICE config.
    public void setMaxRoomPriceOverride(long v) {
        this.maxRoomPriceOverride = (v <= 0) ? -1L : v;
        setChanged();
    }

    public UUID getHotelId() {
        return hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    /**
     * Also renames the HotelData record when the hotel is registered there. No block update is
     * sent here.
     */
    public void setHotelName(String name) {
        this.hotelName = name;

        if (level instanceof ServerLevel serverLevel && hotelId != null) {
            HotelData hotelData = HotelData.get(serverLevel);
            HotelData.HotelInfo hotel = hotelData.getHotel(hotelId);
            if (hotel != null) {
                hotel.hotelName = name;
                hotelData.setDirty();
            }
        }

        setChanged();
    }

    /**
     * Returns null when the room cap is reached, off the server, when hotelId is null, or when
     * HotelData refuses the room. A price above the effective maximum is clamped: 12000 with a
     * 10000 limit becomes 10000. HotelData assigns the room id, and the room is then stamped with
     * this controller's position.
     */
    public RoomData createRoom(String roomNumber, RoomType type, long pricePerDay) {
        if (rooms.size() >= MiroZoConfig.MAX_ROOMS_PER_HOTEL.get()) {
            return null;
        }

        long maxPrice = getEffectiveMaxRoomPrice();
        if (pricePerDay > maxPrice) {
            pricePerDay = maxPrice;
        }

        if (level instanceof ServerLevel serverLevel && hotelId != null) {
            HotelData hotelData = HotelData.get(serverLevel);
            RoomData room = hotelData.createRoom(hotelId, roomNumber, type, pricePerDay);
            if (room != null) {
                rooms.put(room.getRoomId(), room);
                room.setControllerPos(worldPosition);
                setChanged();
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                return room;
            }
        }

        return null;
    }

    /**
     * The local entry is removed even on the client or for an unregistered hotel, but HotelData is
     * updated only on the server. No block update is sent.
     */
    public void removeRoom(String roomId) {
        rooms.remove(roomId);
        warnedRooms.remove(roomId);

        if (level instanceof ServerLevel serverLevel && hotelId != null) {
            HotelData hotelData = HotelData.get(serverLevel);
            hotelData.removeRoom(hotelId, roomId);
        }

        setChanged();
    }

    public RoomData getRoom(String roomId) {
        return rooms.get(roomId);
    }

    public Collection<RoomData> getAllRooms() {
        // Live view of the map's values, not a copy.
        return rooms.values();
    }

    public List<RoomData> getAvailableRooms() {
        List<RoomData> available = new ArrayList<>();
        for (RoomData room : rooms.values()) {
            if (room.isAvailable()) {
                available.add(room);
            }
        }
        return available;
    }

    public int getRoomCount() {
        return rooms.size();
    }

    /**
     * Linear scan using exact, case-sensitive equals on the room name.
     */
    public boolean roomNameExists(String roomName) {
        for (RoomData room : rooms.values()) {
            if (room.getRoomName().equals(roomName)) {
                return true;
            }
        }
        return false;
    }

    public List<RoomData> getRoomsByType(RoomType type) {
        List<RoomData> result = new ArrayList<>();
        for (RoomData room : rooms.values()) {
            if (room.getRoomType() == type) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * Only linking sends a block update; unlinkDoor and the front-desk methods just mark the
     * entity changed.
     */
    public void linkDoor(BlockPos doorPos) {
        linkedDoors.add(doorPos);
        setChanged();
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    public void unlinkDoor(BlockPos doorPos) {
        linkedDoors.remove(doorPos);
        setChanged();
    }

    public Set<BlockPos> getLinkedDoors() {
        return linkedDoors;
    }

    /**
     * closerThan is a strict test: a door exactly the configured range away counts as out of
     * range.
     */
    public boolean isDoorInRange(BlockPos doorPos) {
        int maxRange = MiroZoConfig.KEYCARD_DOOR_RANGE.get();
        return doorPos.closerThan(worldPosition, maxRange);
    }

    public void linkFrontDesk(BlockPos deskPos) {
        linkedFrontDesks.add(deskPos);
        setChanged();
    }

    public void unlinkFrontDesk(BlockPos deskPos) {
        linkedFrontDesks.remove(deskPos);
        setChanged();
    }

    public Set<BlockPos> getLinkedFrontDesks() {
        return linkedFrontDesks;
    }

    public long getStoredMoney() {
        return storedMoney;
    }

    /**
     * Marks the entity changed but sends no block update.
     */
    public void addMoney(long amount) {
        storedMoney += amount;
        setChanged();
    }

    /**
     * Example: asking for 500 with 300 stored returns 300 and leaves 0.
     */
    public long withdrawMoney(long amount) {
        long withdrawn = Math.min(amount, storedMoney);
        storedMoney -= withdrawn;
        setChanged();
        return withdrawn;
    }

    /**
     * Pays out the whole balance through MoneyUtil and then zeroes it. Does nothing when the
     * balance is 0 or the player may not withdraw.
     */
    public void withdrawAllMoney(Player player) {
        if (storedMoney > 0 && canWithdrawMoney(player)) {
            MoneyUtil.giveToPlayer(player, storedMoney);
            storedMoney = 0;
            setChanged();
        }
    }

    /**
     * HotelData is asked first. If it refuses, or the code runs off the server, the local room and
     * balance stay as they were and false is returned. On success the local room is rented with
     * the configured ticks per day, the payment is added, and any earlier warning is cleared so
     * the new rental can be warned again.
     */
    public boolean processRental(String roomId, UUID guestId, String guestName, int days, long paymentAmount) {
        RoomData room = rooms.get(roomId);
        if (room == null || !room.isAvailable()) {
            return false;
        }

        if (level instanceof ServerLevel serverLevel) {
            HotelData hotelData = HotelData.get(serverLevel);
            if (hotelData.rentRoom(roomId, guestId, guestName, days, level)) {
                int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
                room.rentRoomWithCustomDay(guestId, guestName, days, level, ticksPerDay);
                addMoney(paymentAmount);
                warnedRooms.remove(roomId);
                setChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Rents with no payment added to the balance.
     */
    public boolean processRental(String roomId, UUID guestId, String guestName, int days) {
        return processRental(roomId, guestId, guestName, days, 0);
    }

    /**
     * Returns 0 for an unknown or unrented room, or off the server. HotelData computes the refund,
     * and withdrawMoney caps it at the stored money: a refund of 800 with 500 stored returns 500
     * and leaves 0.
     */
    public long processCheckout(String roomId, boolean earlyCheckout) {
        RoomData room = rooms.get(roomId);
        if (room == null || !room.isRented()) {
            return 0;
        }

        if (level instanceof ServerLevel serverLevel) {
            HotelData hotelData = HotelData.get(serverLevel);
            long refund = hotelData.checkOutRoom(roomId, level, earlyCheckout);

            if (refund > 0) {
                refund = withdrawMoney(refund);
            }

            room.checkOut();
            warnedRooms.remove(roomId);

            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);

            return refund;
        }

        return 0;
    }

    /**
     * Drops this hotel's record from HotelData when it is registered. Nothing in this class calls
     * it.
     */
    public void onRemoved() {
        if (level instanceof ServerLevel serverLevel && hotelId != null) {
            HotelData hotelData = HotelData.get(serverLevel);
            hotelData.removeHotel(hotelId);
        }
    }

    /**
     * Runs the rental check on every Nth call, where N is the cached interval. With 20, the check
     * runs on the 20th, 40th call and so on; an interval of 1 or less runs it on every tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, HotelControllerBlockEntity be) {
        be.tickCounter++;

        // Use cached value
        int checkInterval = MiroZoConfig.cachedExpirationCheckInterval;

        if (be.tickCounter >= checkInterval) {
            be.tickCounter = 0;
            be.checkRentalStatus();
        }
    }

    /**
     * Scans every rented room once. An expired room is collected and its online guest and owner
     * are told; a room that is not expired gets a single warning once its remaining time drops
     * below the threshold. Collected rooms are checked out only after the scan.
     */
    private void checkRentalStatus() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        boolean needsSync = false;
        List<RoomData> expiredRooms = new ArrayList<>();

        // Use cached value
        int warningTicks = MiroZoConfig.cachedExpirationWarningTicks;

        for (RoomData room : rooms.values()) {
            if (!room.isRented()) continue;

            UUID guestId = room.getCurrentGuest();
            // getPlayer yields null for offline players, so messages reach only guests and owners
            // who are online.
            ServerPlayer guest = (guestId != null)
                    ? serverLevel.getServer().getPlayerList().getPlayer(guestId) : null;

            // An expired room skips the warning branch. The owner message still reads the guest
            // name, because checkout has not run yet.
            if (room.isRentalExpired(level)) {
                expiredRooms.add(room);

                if (guest != null) {
                    guest.displayClientMessage(
                            Component.translatable("mirozo.rental.expired", room.getRoomName(), hotelName)
                                    .withStyle(ChatFormatting.RED), false);
                }

                ServerPlayer owner = (ownerId != null)
                        ? serverLevel.getServer().getPlayerList().getPlayer(ownerId) : null;
                if (owner != null) {
                    owner.displayClientMessage(
                            Component.translatable("mirozo.rental.expired_owner", room.getRoomName(), room.getCurrentGuestName())
                                    .withStyle(ChatFormatting.YELLOW), false);
                }
            } else if (!warnedRooms.contains(room.getRoomId())) {
                // The room is added to warnedRooms before the guest lookup, so an offline guest is
                // never warned later either.
                long remainingTicks = room.getRemainingTime(level);

                if (remainingTicks < warningTicks) {
                    warnedRooms.add(room.getRoomId());

                    if (guest != null) {
                        // Use cached value
                        int ticksPerDay = MiroZoConfig.cachedTicksPerRentalDay;
                        // Example: 24000 ticks per day gives 1000 per hour, so 4500 remaining
                        // shows "4 hour(s)" and 800 shows "less than an hour". A 10-tick day would
                        // give 0 per hour without the max.
                        int ticksPerHour = Math.max(1, ticksPerDay / 24); // avoid dividing by zero for very short days
                        int hoursLeft = (int) (remainingTicks / ticksPerHour);

                        String timeText = hoursLeft > 0 ? hoursLeft + " hour(s)" : "less than an hour";

                        guest.displayClientMessage(
                                Component.translatable("mirozo.rental.expiring_soon", room.getRoomName(), timeText)
                                        .withStyle(ChatFormatting.GOLD), false);
                    }
                }
            }
        }

        for (RoomData room : expiredRooms) {
            // Runs as a normal, not early, checkout and ignores the returned refund.
            // processCheckout also clears the warning and sends its own block update.
            processCheckout(room.getRoomId(), false);
            needsSync = true;
        }

        // True only when at least one room expired during this scan.
        if (needsSync) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(hotelName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int windowId, Inventory playerInventory, Player player) {
        return new HotelControllerMenu(windowId, playerInventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes every field except tickCounter. getUpdateTag reuses this method, so clients also
        // receive staff, co-owners, the audit log and the overrides. HotelId and OwnerId are
        // written only when they are set.
        super.saveAdditional(tag, registries);

        tag.putInt("SchemaVersion", NBT_SCHEMA_VERSION);

        if (hotelId != null) tag.putUUID("HotelId", hotelId);

        tag.putString("HotelName", hotelName);

        if (ownerId != null) {
            tag.putUUID("OwnerId", ownerId);
        }
        tag.putString("OwnerName", ownerName);

        tag.putLong("StoredMoney", storedMoney);

        // Positions are stored as X/Y/Z compounds, matching loadAdditional
        ListTag doorsList = new ListTag();
        for (BlockPos doorPos : linkedDoors) {
            CompoundTag doorTag = new CompoundTag();
            doorTag.putInt("X", doorPos.getX());
            doorTag.putInt("Y", doorPos.getY());
            doorTag.putInt("Z", doorPos.getZ());
            doorsList.add(doorTag);
        }
        tag.put("LinkedDoors", doorsList);

        ListTag desksList = new ListTag();
        for (BlockPos deskPos : linkedFrontDesks) {
            CompoundTag deskTag = new CompoundTag();
            deskTag.putInt("X", deskPos.getX());
            deskTag.putInt("Y", deskPos.getY());
            deskTag.putInt("Z", deskPos.getZ());
            desksList.add(deskTag);
        }
        tag.put("LinkedFrontDesks", desksList);

        ListTag roomsList = new ListTag();
        for (RoomData room : rooms.values()) {
            // Each room writes its own compound. On load the map key is rebuilt from the loaded
            // RoomData's id.
            roomsList.add(room.save());
        }
        tag.put("Rooms", roomsList);

        ListTag warnedList = new ListTag();
        for (String roomId : warnedRooms) {
            CompoundTag warnedTag = new CompoundTag();
            warnedTag.putString("RoomId", roomId);
            warnedList.add(warnedTag);
        }
        tag.put("WarnedRooms", warnedList);

        ListTag staffList = new ListTag();
        for (Map.Entry<UUID, String> entry : staffMembers.entrySet()) {
            CompoundTag staffTag = new CompoundTag();
            staffTag.putUUID("PlayerId", entry.getKey());
            staffTag.putString("PlayerName", entry.getValue());
            staffList.add(staffTag);
        }
        tag.put("StaffMembers", staffList);

        ListTag coOwnersList = new ListTag();
        for (Map.Entry<UUID, String> entry : coOwners.entrySet()) {
            CompoundTag coOwnerTag = new CompoundTag();
            coOwnerTag.putUUID("PlayerId", entry.getKey());
            coOwnerTag.putString("PlayerName", entry.getValue());
            coOwnersList.add(coOwnerTag);
        }
        tag.put("CoOwners", coOwnersList);

        ListTag amenitiesConfig = new ListTag();
        for (Map.Entry<RoomType, Set<AmenityType>> entry : roomTypeAmenities.entrySet()) {
            CompoundTag typeTag = new CompoundTag();
            // Types and amenities are stored by serialized name and read back through fromString.
            typeTag.putString("RoomType", entry.getKey().getSerializedName());

            ListTag amenitiesList = new ListTag();
            for (AmenityType amenity : entry.getValue()) {
                CompoundTag amenityTag = new CompoundTag();
                amenityTag.putString("Amenity", amenity.getSerializedName());
                amenitiesList.add(amenityTag);
            }
            typeTag.put("Amenities", amenitiesList);

            amenitiesConfig.add(typeTag);
        }
        tag.put("RoomTypeAmenities", amenitiesConfig);

        // Audit log entries
        ListTag logList = new ListTag();
        for (HotelLogEntry e : auditLog) logList.add(e.save());
        // Written oldest first, so loading with addLast keeps the same order.
        tag.put("AuditLog", logList);

        // Per-hotel overrides
        tag.putDouble("RefundPercentOverride", refundPercentOverride);
        // Saved raw, so -1 round-trips as "use global".
        tag.putLong("MaxRoomPriceOverride",    maxRoomPriceOverride);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Each collection is cleared before it is filled, so a load replaces the state instead of
        // merging. hotelId and ownerId are assigned only when present, so they keep their current
        // values otherwise.
        super.loadAdditional(tag, registries);

        // SchemaVersion is informational
        if (tag.contains("HotelId")) {
            hotelId = tag.getUUID("HotelId");
        }

        hotelName = tag.getString("HotelName");

        if (tag.contains("OwnerId")) {
            ownerId = tag.getUUID("OwnerId");
        }
        ownerName = tag.getString("OwnerName");

        storedMoney = tag.getLong("StoredMoney");

        linkedDoors.clear();
        if (tag.contains("LinkedDoors")) {
            ListTag doorsList = tag.getList("LinkedDoors", Tag.TAG_COMPOUND);
            for (int i = 0; i < doorsList.size(); i++) {
                linkedDoors.add(new BlockPos(
                        doorsList.getCompound(i).getInt("X"),
                        doorsList.getCompound(i).getInt("Y"),
                        doorsList.getCompound(i).getInt("Z")
                ));
            }
        }

        linkedFrontDesks.clear();
        if (tag.contains("LinkedFrontDesks")) {
            ListTag desksList = tag.getList("LinkedFrontDesks", Tag.TAG_COMPOUND);
            for (int i = 0; i < desksList.size(); i++) {
                linkedFrontDesks.add(new BlockPos(
                        desksList.getCompound(i).getInt("X"),
                        desksList.getCompound(i).getInt("Y"),
                        desksList.getCompound(i).getInt("Z")
                ));
            }
        }

        rooms.clear();
        if (tag.contains("Rooms")) {
            ListTag roomsList = tag.getList("Rooms", Tag.TAG_COMPOUND);
            for (int i = 0; i < roomsList.size(); i++) {
                RoomData room = RoomData.load(roomsList.getCompound(i));
                rooms.put(room.getRoomId(), room);
            }
        }

        warnedRooms.clear();
        if (tag.contains("WarnedRooms")) {
            ListTag warnedList = tag.getList("WarnedRooms", Tag.TAG_COMPOUND);
            for (int i = 0; i < warnedList.size(); i++) {
                warnedRooms.add(warnedList.getCompound(i).getString("RoomId"));
            }
        }

        staffMembers.clear();
        if (tag.contains("StaffMembers")) {
            ListTag staffList = tag.getList("StaffMembers", Tag.TAG_COMPOUND);
            for (int i = 0; i < staffList.size(); i++) {
                CompoundTag staffTag = staffList.getCompound(i);
                staffMembers.put(staffTag.getUUID("PlayerId"), staffTag.getString("PlayerName"));
            }
        }

        coOwners.clear();
        if (tag.contains("CoOwners")) {
            ListTag coOwnersList = tag.getList("CoOwners", Tag.TAG_COMPOUND);
            for (int i = 0; i < coOwnersList.size(); i++) {
                CompoundTag coOwnerTag = coOwnersList.getCompound(i);
                coOwners.put(coOwnerTag.getUUID("PlayerId"), coOwnerTag.getString("PlayerName"));
            }
        }

        // The amenity map is cleared only when saved data exists; otherwise the defaults are
        // installed again.
        if (tag.contains("RoomTypeAmenities")) {
            roomTypeAmenities.clear();
            ListTag amenitiesConfig = tag.getList("RoomTypeAmenities", Tag.TAG_COMPOUND);
            for (int i = 0; i < amenitiesConfig.size(); i++) {
                CompoundTag typeTag = amenitiesConfig.getCompound(i);
                RoomType roomType = RoomType.fromString(typeTag.getString("RoomType"));
                Set<AmenityType> amenities = new HashSet<>();

                ListTag amenitiesList = typeTag.getList("Amenities", Tag.TAG_COMPOUND);
                for (int j = 0; j < amenitiesList.size(); j++) {
                    amenities.add(AmenityType.fromString(amenitiesList.getCompound(j).getString("Amenity")));
                }

                // If two entries map to the same RoomType, the later one wins.
                roomTypeAmenities.put(roomType, amenities);
            }
        } else {
            initializeDefaultAmenities();
        }

        // Audit log: load each entry in order
        auditLog.clear();
        if (tag.contains("AuditLog")) {
            ListTag logList = tag.getList("AuditLog", Tag.TAG_COMPOUND);
            for (int i = 0; i < logList.size(); i++) {
                // The log is not trimmed to LOG_LIMIT here; a longer saved list shrinks on the
                // next appendLog.
                auditLog.addLast(HotelLogEntry.load(logList.getCompound(i)));
            }
        }

        // Per-hotel overrides; -1 means "use global"
        refundPercentOverride = tag.contains("RefundPercentOverride")
                ? tag.getDouble("RefundPercentOverride") : -1.0;
        // A missing tag falls back to -1, which means the global config.
        maxRoomPriceOverride  = tag.contains("MaxRoomPriceOverride")
                ? tag.getLong("MaxRoomPriceOverride") : -1L;
    }

    // Once loaded on the server, HotelData takes this controller's rooms, so both share each RoomData again
    @Override
    public void onLoad() {
        super.onLoad();
        // Skipped on the client and for a hotel that was never registered.
        if (level instanceof ServerLevel serverLevel && hotelId != null) {
            HotelData.get(serverLevel).joinRooms(hotelId, rooms.values());
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Sends the full saved state, so the client copy mirrors every persisted field.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's contents, so each sendBlockUpdated call in this class
        // delivers the full state to clients.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
