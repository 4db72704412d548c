/*
 * Creates a numbered run of hotel rooms on a controller block entity, each sharing one name
 * prefix, room type and daily price. encode and decode write and read the six fields in one fixed
 * order, so the two must change together. handle queues its work through the context. It finds the
 * sending player and the controller, then checks permission, the range and two size limits. Last,
 * it creates each room not already present and tells the player how many were created and how many
 * were skipped.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.config.MiroZoConfig;
import com.mirozo.data.RoomType;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BulkCreateRoomsPacket {

	/**
	 * Caps one request at 100 rooms, apart from the per-hotel limit in the config.
	 */
	private static final int MAX_BULK_CREATE = 100;
	private final BlockPos controllerPos;
	private final String prefix;
	private final int startNumber;
	private final int endNumber;
	private final RoomType roomType;
	private final long pricePerDay;

	public BulkCreateRoomsPacket(BlockPos controllerPos, String prefix, int startNumber, int endNumber, RoomType roomType, long pricePerDay) {
		this.controllerPos = controllerPos;
		this.prefix = prefix;
		this.startNumber = startNumber;
		this.endNumber = endNumber;
		this.roomType = roomType;
		this.pricePerDay = pricePerDay;
	}

	public static void encode(BulkCreateRoomsPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
		buf.writeUtf(msg.prefix);
		buf.writeInt(msg.startNumber);
		buf.writeInt(msg.endNumber);
		buf.writeEnum(msg.roomType);
		buf.writeLong(msg.pricePerDay);
	}

	public static BulkCreateRoomsPacket decode(FriendlyByteBuf buf) {
		// Java evaluates the arguments left to right, which matches encode's write order, so start
		// is read before end.
		return new BulkCreateRoomsPacket(buf.readBlockPos(), buf.readUtf(), buf.readInt(), buf.readInt(), buf.readEnum(RoomType.class), buf.readLong());
	}

	public static void handle(BulkCreateRoomsPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			// If the position holds no controller, the work ends quietly with no message.
			if (be instanceof HotelControllerBlockEntity controller) {
				// Check permission (owner, co-owner or staff)
				if (!controller.isOwnerOrCoOwner(player) && !controller.isStaff(player)) {
					player.displayClientMessage(Component.translatable("mirozo.error.no_permission"), true);
					return;
				}

				// Validate range
				if (msg.startNumber > msg.endNumber) {
					player.displayClientMessage(Component.translatable("mirozo.error.invalid_range"), true);
					return;
				}

				// Check limits
				int maxRooms = MiroZoConfig.MAX_ROOMS_PER_HOTEL.get();
				// Widened to long so that a range such as Integer.MIN_VALUE to Integer.MAX_VALUE
				// cannot overflow int; 101 to 110 gives 10.
				long roomsToCreate = (long) msg.endNumber - msg.startNumber + 1;
				int currentRooms = controller.getRoomCount();

				// Runs before the bulk cap: with a limit of 50, 45 rooms and a request for 10, the
				// player is told 10 and 5.
				if (currentRooms + roomsToCreate > maxRooms) {
					player.displayClientMessage(Component.translatable("mirozo.error.bulk_too_many_rooms", roomsToCreate, maxRooms - currentRooms), true);
					return;
				}

				if (roomsToCreate > MAX_BULK_CREATE) {
					player.displayClientMessage(Component.translatable("mirozo.error.bulk_limit_exceeded", MAX_BULK_CREATE), true);
					return;
				}

				// Create rooms
				int created = 0;
				int skipped = 0;
				// A long index keeps i++ from wrapping when endNumber is Integer.MAX_VALUE, which
				// would make the loop endless.
				for (long i = msg.startNumber; i <= msg.endNumber; i++) {
					// Prefix "A" with i = 101 gives "A101", and an empty prefix gives "101".
					String roomName = msg.prefix.isEmpty() ? String.valueOf(i) : msg.prefix + i;

					// Check if room already exists
					if (controller.roomNameExists("Room " + roomName)) {
						skipped++;
						continue;
					}

					controller.createRoom(roomName, msg.roomType, msg.pricePerDay);
					created++;
				}

				if (skipped > 0) {
					player.displayClientMessage(Component.translatable("mirozo.bulk.created_with_skipped", created, skipped), true);
				} else {
					player.displayClientMessage(Component.translatable("mirozo.bulk.created", created), true);
				}
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
