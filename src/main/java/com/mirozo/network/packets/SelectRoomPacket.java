/*
 * Sends a hotel controller position and a room id and name from client to server, and records that
 * room on the sender's Room Linker item. On the server, handle defers its work through enqueueWork
 * and resolves the controller at the given position. It requires the sender to be an owner or
 * co-owner and looks the room up by id. It then picks a linker, checking the main hand, then the
 * off hand, then inventory slots. It writes the controller position, hotel name and selected room
 * into that item's tag.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;
import com.mirozo.init.ModItems;
import com.mirozo.item.ItemDataUtil;
import com.mirozo.item.RoomLinkerItem;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Packet sent from client to server when a room is selected in the Room Linker
 */
public class SelectRoomPacket {
    private final BlockPos controllerPos;
    private final String roomId;
    private final String roomName;

    public SelectRoomPacket(BlockPos controllerPos, String roomId, String roomName) {
        this.controllerPos = controllerPos;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public static void encode(SelectRoomPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.controllerPos);
        // The two strings follow the position, and decode reads the fields back in this exact
        // order.
        buf.writeUtf(msg.roomId);
        buf.writeUtf(msg.roomName);
    }

    public static SelectRoomPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the reads match encode: position, then room
        // id, then room name.
        return new SelectRoomPacket(buf.readBlockPos(), buf.readUtf(), buf.readUtf());
    }

    public static void handle(SelectRoomPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
            // If the position holds no hotel controller, the handler ends without any message to
            // the player.
            if (be instanceof HotelControllerBlockEntity controller) {
                // Check if player is owner or co-owner
                if (!controller.isOwnerOrCoOwner(player)) {
                    player.displayClientMessage(
                            Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED),
                            true
                    );
                    return;
                }

                // The room is found by id only; the packet's roomName is not used for the lookup.
                RoomData room = controller.getRoom(msg.roomId);
                if (room == null) {
                    player.displayClientMessage(
                            Component.translatable("mirozo.error.room_not_found").withStyle(ChatFormatting.RED),
                            true
                    );
                    return;
                }

                // This flag is passed to setSelectedRoom along with the room's id and name.
                boolean isConferenceRoom = room.getRoomType().isConferenceRoom();

                // Find the linker in player's inventory
                ItemStack linker = null;

                // Check main hand
                if (player.getMainHandItem().is(ModItems.ROOM_LINKER.get())) {
                    linker = player.getMainHandItem();
                } else if (player.getOffhandItem().is(ModItems.ROOM_LINKER.get())) {
                    linker = player.getOffhandItem();
                } else {
                    // Search inventory
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack stack = player.getInventory().getItem(i);
                        if (stack.is(ModItems.ROOM_LINKER.get())) {
                            // Breaking at the first match means that, among inventory slots, the
                            // linker at the lowest index is chosen.
                            linker = stack;
                            break;
                        }
                    }
                }

                if (linker != null) {
                    // The room's controller becomes the linker's selected controller too
                    CompoundTag tag = ItemDataUtil.getOrCreateTag(linker);
                    tag.put("ControllerPos", NbtUtils.writeBlockPos(msg.controllerPos));
                    tag.putString("HotelName", controller.getHotelName());
                    ItemDataUtil.setTag(linker, tag);
                    // The name stored comes from the controller's room data rather than from the
                    // packet's roomName field.
                    RoomLinkerItem.setSelectedRoom(linker, msg.roomId, room.getRoomName(), isConferenceRoom);
                    player.displayClientMessage(
                            Component.translatable("mirozo.linker.room_selected", room.getRoomName()).withStyle(ChatFormatting.GREEN),
                            true
                    );
                } else {
                    // Without any linker, nothing is changed and the player gets a yellow prompt
                    // instead.
                    player.displayClientMessage(
                            Component.translatable("mirozo.linker.hold_linker").withStyle(ChatFormatting.YELLOW),
                            true
                    );
                }
            }
        });
        // The packet is marked handled immediately, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
