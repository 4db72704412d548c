/*
 * Holds everything about one rentable room: its name, type and price, who is renting it and until
 * when, how many keys have been issued, and which door and controller positions belong to it. The
 * rentRoom, extendRental and checkOut methods move the room between the free and rented states,
 * and the time queries measure the rental window against the level's game time in ticks. A room
 * counts as rented whenever currentGuest is non-null, which is tracked separately from the
 * isAvailable flag. The save and load methods round-trip every field through an NBT compound.
 */
package com.mirozo.data;

import com.mirozo.config.MiroZoConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;

/**
 * 客房数据 - 存储单个房间的所有信息
 */
public class RoomData {
    private String roomId;
    private String roomName;
    private RoomType roomType;
    /**
     * Null means the room is not rented, and isRented and every time query depend on this rather
     * than on isAvailable.
     */
    private UUID currentGuest;
    private String currentGuestName;
    /**
     * Both rental times are absolute game-time ticks and are zero while the room is free.
     */
    private long rentalStartTime;
    private long rentalEndTime;
    private int daysRented;
    private long pricePerDay;
    /**
     * A hash set, so linking the same door position twice keeps a single entry.
     */
    private Set<BlockPos> linkedDoors;
    /**
     * BlockPos.ZERO marks "no controller"; save omits the tag in that case and load falls back to
     * ZERO.
     */
    private BlockPos controllerPos;
    private boolean isAvailable;
    private int issuedKeyCount;

    public RoomData(String roomId) {
        this.roomId = roomId;
        this.roomName = "Room " + roomId;
        this.roomType = RoomType.STANDARD;
        this.currentGuest = null;
        this.currentGuestName = "";
        this.rentalStartTime = 0;
        this.rentalEndTime = 0;
        this.daysRented = 0;
        // Taken from config when the object is built; load overwrites it with the stored price.
        this.pricePerDay = MiroZoConfig.DEFAULT_ROOM_PRICE.get();
        this.linkedDoors = new HashSet<>();
        this.controllerPos = BlockPos.ZERO;
        this.isAvailable = true;
        this.issuedKeyCount = 0;
    }

    // Getters and Setters
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(RoomType roomType) {
        this.roomType = roomType;
    }

    @Nullable
    public UUID getCurrentGuest() {
        return currentGuest;
    }

    public void setCurrentGuest(@Nullable UUID currentGuest) {
        this.currentGuest = currentGuest;
    }

    public String getCurrentGuestName() {
        return currentGuestName;
    }

    public void setCurrentGuestName(String currentGuestName) {
        this.currentGuestName = currentGuestName;
    }

    public long getRentalStartTime() {
        return rentalStartTime;
    }

    public void setRentalStartTime(long rentalStartTime) {
        this.rentalStartTime = rentalStartTime;
    }

    public long getRentalEndTime() {
        return rentalEndTime;
    }

    public void setRentalEndTime(long rentalEndTime) {
        this.rentalEndTime = rentalEndTime;
    }

    public int getDaysRented() {
        return daysRented;
    }

    public void setDaysRented(int daysRented) {
        this.daysRented = daysRented;
    }

    public long getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(long pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    /**
     * Returns the live set, so changes made through it change this room directly.
     */
    public Set<BlockPos> getLinkedDoors() {
        return linkedDoors;
    }

    public void addLinkedDoor(BlockPos pos) {
        this.linkedDoors.add(pos);
    }

    public void removeLinkedDoor(BlockPos pos) {
        this.linkedDoors.remove(pos);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public void setControllerPos(BlockPos controllerPos) {
        this.controllerPos = controllerPos;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        this.isAvailable = available;
    }

    public boolean isRented() {
        return currentGuest != null;
    }

    public int getIssuedKeyCount() {
        return issuedKeyCount;
    }

    public void setIssuedKeyCount(int count) {
        this.issuedKeyCount = count;
    }

    public boolean canIssueMoreKeys() {
        // With a configured maximum of 3, counts 0 to 2 allow another key and a count of 3
        // refuses.
        return issuedKeyCount < MiroZoConfig.MAX_KEYS_PER_ROOM.get();
    }

    public void incrementKeyCount() {
        this.issuedKeyCount++;
    }

    /**
     * 检查租约是否过期
     */
    public boolean isRentalExpired(Level level) {
        // A free room is never reported as expired, and expiry is inclusive, so it triggers on the
        // end tick itself.
        if (!isRented()) return false;
        return level.getGameTime() >= rentalEndTime;
    }

    /**
     * 获取剩余租约时间
     */
    public long getRemainingTime(Level level) {
        if (!isRented()) return 0;
        // Clamped so an overdue rental reports 0 rather than a negative value.
        return Math.max(0, rentalEndTime - level.getGameTime());
    }

    /**
     * 获取剩余天数
     */
    public int getRemainingDays(Level level) {
        long remaining = getRemainingTime(level);
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        // Rounds up so a partly used day still counts; with 24000 ticks per day, 24001 remaining
        // ticks give 2 days and 0 ticks give 0.
        return (int) Math.ceil((double) remaining / ticksPerDay);
    }

    /**
     * 计算总费用
     */
    public long getTotalPrice() {
        // Uses the current daily price, so changing the price after renting changes this total;
        // for example 100 × 3 days = 300.
        return pricePerDay * daysRented;
    }

    /**
     * 租房
     */
    public void rentRoom(UUID guest, String guestName, int days, Level level) {
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        rentRoomWithCustomDay(guest, guestName, days, level, ticksPerDay);
    }

    /**
     * 租房（自定义天数长度）
     */
    public void rentRoomWithCustomDay(UUID guest, String guestName, int days, Level level, int ticksPerDay) {
        this.currentGuest = guest;
        this.currentGuestName = guestName;
        this.daysRented = days;
        this.rentalStartTime = level.getGameTime();
        // The cast to long keeps the product from overflowing int; starting at tick 1000 with 3
        // days of 24000 ticks gives an end of 73000.
        this.rentalEndTime = rentalStartTime + ((long) days * ticksPerDay);
        this.isAvailable = false;
        // Resets to 1, counting the key handed out with the rental, so keys from an earlier guest
        // no longer count toward the limit.
        this.issuedKeyCount = 1;
    }

    /**
     * 退房
     */
    public void checkOut() {
        // Only the rental fields are cleared; the name, type, price, doors and controller stay
        // with the room.
        this.currentGuest = null;
        this.currentGuestName = "";
        this.rentalStartTime = 0;
        this.rentalEndTime = 0;
        this.daysRented = 0;
        this.isAvailable = true;
        this.issuedKeyCount = 0;
    }

    /**
     * 延长租期
     */
    public void extendRental(int additionalDays) {
        // Extends from the existing end time rather than from now, and always uses the configured
        // day length, even if the rental was started with a custom one.
        int ticksPerDay = MiroZoConfig.TICKS_PER_RENTAL_DAY.get();
        this.daysRented += additionalDays;
        this.rentalEndTime += ((long) additionalDays * ticksPerDay);
    }

    /**
     * 序列化到 NBT
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("RoomId", roomId);
        tag.putString("RoomName", roomName);
        tag.putString("RoomType", roomType.getSerializedName());
        // The guest name is written only together with the UUID, so a free room stores neither.
        if (currentGuest != null) {
            tag.putUUID("CurrentGuest", currentGuest);
            tag.putString("CurrentGuestName", currentGuestName);
        }
        tag.putLong("RentalStartTime", rentalStartTime);
        tag.putLong("RentalEndTime", rentalEndTime);
        tag.putInt("DaysRented", daysRented);
        tag.putLong("PricePerDay", pricePerDay);
        tag.putBoolean("IsAvailable", isAvailable);
        tag.putInt("IssuedKeyCount", issuedKeyCount);

        if (controllerPos != BlockPos.ZERO) {
            tag.put("ControllerPos", NbtUtils.writeBlockPos(controllerPos));
        }

        ListTag doorsList = new ListTag();
        for (BlockPos pos : linkedDoors) {
            doorsList.add(NbtUtils.writeBlockPos(pos));
        }
        tag.put("LinkedDoors", doorsList);

        return tag;
    }

    /**
     * 从 NBT 反序列化
     */
    public static RoomData load(CompoundTag tag) {
        // The constructor fills in the defaults first, then each stored field overwrites them; any
        // key that is absent reads back as an empty string, zero or false.
        RoomData data = new RoomData(tag.getString("RoomId"));
        data.roomName = tag.getString("RoomName");
        data.roomType = RoomType.fromString(tag.getString("RoomType"));

        // Without this key currentGuest stays null, so the loaded room counts as not rented.
        if (tag.contains("CurrentGuest")) {
            data.currentGuest = tag.getUUID("CurrentGuest");
            data.currentGuestName = tag.getString("CurrentGuestName");
        }

        data.rentalStartTime = tag.getLong("RentalStartTime");
        data.rentalEndTime = tag.getLong("RentalEndTime");
        data.daysRented = tag.getInt("DaysRented");
        data.pricePerDay = tag.getLong("PricePerDay");
        data.isAvailable = tag.getBoolean("IsAvailable");
        data.issuedKeyCount = tag.getInt("IssuedKeyCount");

        if (tag.contains("ControllerPos")) {
            // An unreadable position falls back to ZERO, which again means no controller.
            data.controllerPos = NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
        }

        if (tag.contains("LinkedDoors")) {
            // 门坐标由 NbtUtils.writeBlockPos 写为整数数组 (tag 类型 11)
            ListTag doorsList = tag.getList("LinkedDoors", Tag.TAG_INT_ARRAY);
            for (int i = 0; i < doorsList.size(); i++) {
                int[] coords = doorsList.getIntArray(i);
                // Entries that do not hold exactly three coordinates are skipped instead of
                // failing the load.
                if (coords.length == 3) {
                    data.linkedDoors.add(new BlockPos(coords[0], coords[1], coords[2]));
                }
            }
        }

        return data;
    }
}
