/*
 * Shows conference-door room details in the Jade tooltip. On the server, appendServerData follows
 * the door's block entity to its linked hotel controller and copies the hotel name, room name and
 * type, occupancy, guest and days left into the sync tag. On the client, appendTooltip draws from
 * that tag when it carries "Linked". Otherwise it falls back to reading the door and controller
 * block entities from the client's level. Both render methods produce the same header-then-details
 * layout, and any missing link shows the same "Not linked to a room" line.
 */
package com.mirozo.compat.jade;

import com.mirozo.block.ConferenceDoorBlock;
import com.mirozo.blockentity.ConferenceDoorBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.RoomData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade plugin provider for Conference Door blocks.
 * Shows room information (name, type, occupancy status, guest info) when looking at a conference door.
 */
public enum ConferenceDoorComponentProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    /**
     * A single stateless constant, so the same instance can be registered as both the client
     * tooltip provider and the server data provider.
     */
    INSTANCE;

    /**
     * Gets the lower (main) position from a conference door position and state.
     * For double blocks, if this is the upper half, returns pos.below().
     * Otherwise returns pos as-is.
     */
    private BlockPos getLowerPos(BlockPos pos, BlockState state) {
        // The hasProperty check comes first because getValue throws for a state that lacks HALF.
        if (state.hasProperty(ConferenceDoorBlock.HALF) && 
            state.getValue(ConferenceDoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }
    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Try to get server data first (if available)
        CompoundTag data = accessor.getServerData();
        
        // appendServerData writes "Linked" (true or false) only when the targeted block entity is
        // a ConferenceDoorBlockEntity, so a missing key means no usable server data for this
        // position.
        if (data.contains("Linked")) {
            // Server data available
            renderTooltipFromData(tooltip, data);
        } else {
            // Fallback: try to get block entity from lower half
            BlockPos pos = accessor.getPosition();
            BlockState state = accessor.getBlockState();
            BlockPos lowerPos = getLowerPos(pos, state);
            
            // The fallback runs only for the upper half. A lower half with no server data goes
            // straight to the "Not linked" line below.
            if (!lowerPos.equals(pos)) {
                BlockEntity be = accessor.getLevel().getBlockEntity(lowerPos);
                if (be instanceof ConferenceDoorBlockEntity doorEntity) {
                    renderTooltipFromBlockEntity(tooltip, accessor.getLevel(), doorEntity);
                    // Returning here skips the generic "Not linked" line added after this block.
                    return;
                }
            }
            
            // Block entity not found or this is the lower half
            tooltip.add(Component.literal("Not linked to a room")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Renders from the synced tag. Missing keys read back as "" or 0 or false, hence the emptiness
     * and positivity checks. "RoomName" exists only when the server found both the controller and
     * the room. So a linked door whose controller or room is gone still shows the header followed
     * by "Not linked to a room".
     */
    private void renderTooltipFromData(ITooltip tooltip, CompoundTag data) {
        // Header - CONFERENCE branding
        tooltip.add(Component.literal("CONFERENCE ROOM")
            .withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD));

        if (data.getBoolean("Linked") && data.contains("RoomName")) {
            String roomName = data.getString("RoomName");
            String hotelName = data.getString("HotelName");
            String roomType = data.getString("RoomType");

            // Hotel name
            if (!hotelName.isEmpty()) {
                tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
            }

            // Room name and type
            if (!roomName.isEmpty()) {
                tooltip.add(Component.literal("Room: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(roomName).withStyle(ChatFormatting.BLUE)));
            }

            if (!roomType.isEmpty()) {
                tooltip.add(Component.literal("Type: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(roomType).withStyle(ChatFormatting.DARK_AQUA)));
            }

            // Occupancy status
            if (data.contains("Occupied") && data.getBoolean("Occupied")) {
                String guestName = data.getString("GuestName");
                int daysLeft = data.getInt("DaysLeft");

                tooltip.add(Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("Booked").withStyle(ChatFormatting.RED)));

                if (!guestName.isEmpty()) {
                    tooltip.add(Component.literal("Reserved by: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(guestName).withStyle(ChatFormatting.GREEN)));
                }

                // Colour by urgency: 1 day is red, 2 or 3 days are yellow, and 4 or more are
                // green. A value of 0 or less, including a missing key, hides the line.
                if (daysLeft > 0) {
                    ChatFormatting color = daysLeft <= 1 ? ChatFormatting.RED : 
                                         daysLeft <= 3 ? ChatFormatting.YELLOW : 
                                         ChatFormatting.GREEN;
                    tooltip.add(Component.literal("Time Left: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(daysLeft + " day(s)").withStyle(color)));
                }
            } else {
                tooltip.add(Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("Available").withStyle(ChatFormatting.GREEN)));
            }
        } else {
            tooltip.add(Component.literal("Not linked to a room")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Client-side counterpart of renderTooltipFromData that queries live objects instead of tag
     * keys. Room name and type are shown without emptiness checks. Three failure cases all end in
     * the same "Not linked to a room" line: door not linked, no controller at the stored position,
     * or unknown room id.
     */
    private void renderTooltipFromBlockEntity(ITooltip tooltip, Level level, ConferenceDoorBlockEntity doorEntity) {
        // Header - CONFERENCE branding
        tooltip.add(Component.literal("CONFERENCE ROOM")
            .withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD));

        if (doorEntity.isLinked()) {
            String roomId = doorEntity.getLinkedRoomId();

            // If the controller's chunk or block entity isn't present in this level, the
            // instanceof check fails and the else branch at the end reports the door as not
            // linked.
            BlockEntity controllerBE = level.getBlockEntity(doorEntity.getLinkedControllerPos());
            if (controllerBE instanceof HotelControllerBlockEntity controller) {
                String hotelName = controller.getHotelName();

                if (!hotelName.isEmpty()) {
                    tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
                }

                RoomData room = controller.getRoom(roomId);
                if (room != null) {
                    tooltip.add(Component.literal("Room: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(room.getRoomName()).withStyle(ChatFormatting.BLUE)));

                    tooltip.add(Component.literal("Type: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(room.getRoomType().getDisplayName())
                            .withStyle(ChatFormatting.DARK_AQUA)));

                    // Occupancy status
                    if (room.isRented()) {
                        tooltip.add(Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
                            .append(Component.literal("Booked").withStyle(ChatFormatting.RED)));

                        // Guest name
                        String guestName = room.getCurrentGuestName();
                        if (!guestName.isEmpty()) {
                            tooltip.add(Component.literal("Reserved by: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(guestName).withStyle(ChatFormatting.GREEN)));
                        }

                        // Days left
                        int daysLeft = room.getRemainingDays(level);
                        if (daysLeft > 0) {
                            ChatFormatting color = daysLeft <= 1 ? ChatFormatting.RED : 
                                                 daysLeft <= 3 ? ChatFormatting.YELLOW : 
                                                 ChatFormatting.GREEN;
                            tooltip.add(Component.literal("Time Left: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(daysLeft + " day(s)").withStyle(color)));
                        }
                    } else {
                        tooltip.add(Component.literal("Status: ").withStyle(ChatFormatting.GRAY)
                            .append(Component.literal("Available").withStyle(ChatFormatting.GREEN)));
                    }
                } else {
                    tooltip.add(Component.literal("Not linked to a room")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
                }
            } else {
                tooltip.add(Component.literal("Not linked to a room")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        } else {
            tooltip.add(Component.literal("Not linked to a room")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Runs on the server for the block being looked at. Nothing is written unless the block entity
     * is a conference door, which is what makes "Linked" absent otherwise.
     */
    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        BlockEntity be = accessor.getBlockEntity();
        if (be instanceof ConferenceDoorBlockEntity doorEntity) {
            if (doorEntity.isLinked()) {
                data.putBoolean("Linked", true);

                String roomId = doorEntity.getLinkedRoomId();
                data.putString("RoomId", roomId);

                BlockEntity controllerBE = accessor.getLevel().getBlockEntity(doorEntity.getLinkedControllerPos());
                if (controllerBE instanceof HotelControllerBlockEntity controller) {
                    data.putString("HotelName", controller.getHotelName());

                    RoomData room = controller.getRoom(roomId);
                    if (room != null) {
                        data.putString("RoomName", room.getRoomName());
                        data.putString("RoomType", room.getRoomType().getDisplayName());
                        // "Occupied" is always written alongside the room. The guest and day
                        // fields follow only for rented rooms.
                        data.putBoolean("Occupied", room.isRented());

                        if (room.isRented()) {
                            data.putString("GuestName", room.getCurrentGuestName());
                            data.putInt("DaysLeft", room.getRemainingDays(accessor.getLevel()));
                        }
                    }
                }
            } else {
                data.putBoolean("Linked", false);
            }
        }
    }

    @Override
    public ResourceLocation getUid() {
        // Must match the id the plugin registers, so Jade can pair this provider with its config
        // entry.
        return MiroZoJadePlugin.CONFERENCE_DOOR;
    }
}
