/*
 * Carries a staff or co-owner change from a client to the server and applies it to the hotel
 * controller block entity at the given position. Add actions name the target player by text, which
 * the server resolves to a game profile, first among online players and then through the server's
 * profile cache. Remove actions name the target by UUID instead. The handler runs on the server
 * thread, checks that the sender may manage staff, updates the controller's staff or co-owner map,
 * writes a log entry, reports the outcome in the sender's action bar and pushes a block update to
 * clients.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.network.NetworkEvent;
import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Packet for managing staff and co-owners of a hotel
 */
public class ManageStaffPacket {
    private final BlockPos controllerPos;
    private final Action action;
    /**
     * Set to an empty string by the UUID constructor rather than null, because encode always
     * writes it with writeUtf.
     */
    private final String playerName;
    /**
     * Null when built from a name, so it is sent behind a presence flag.
     */
    private final UUID playerId;

    public enum Action {
        ADD_STAFF,
        REMOVE_STAFF,
        ADD_COOWNER,
        REMOVE_COOWNER
    }

    /**
     * Name form, read by the ADD_STAFF and ADD_COOWNER branches; with it the remove branches do
     * nothing.
     */
    public ManageStaffPacket(BlockPos controllerPos, Action action, String playerName) {
        this.controllerPos = controllerPos;
        this.action = action;
        this.playerName = playerName;
        this.playerId = null;
    }

    /**
     * UUID form, read by the REMOVE_STAFF and REMOVE_COOWNER branches.
     */
    public ManageStaffPacket(BlockPos controllerPos, Action action, UUID playerId) {
        this.controllerPos = controllerPos;
        this.action = action;
        this.playerName = "";
        this.playerId = playerId;
    }

    /**
     * Reads fields in the same order encode writes them: position, action, name, then a flag and
     * the UUID only when the flag is true.
     */
    public ManageStaffPacket(FriendlyByteBuf buf) {
        this.controllerPos = buf.readBlockPos();
        this.action = buf.readEnum(Action.class);
        this.playerName = buf.readUtf();
        if (buf.readBoolean()) {
            this.playerId = buf.readUUID();
        } else {
            this.playerId = null;
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(controllerPos);
        buf.writeEnum(action);
        buf.writeUtf(playerName);
        // Tells the decoder whether a UUID follows, since the UUID is optional.
        buf.writeBoolean(playerId != null);
        if (playerId != null) {
            buf.writeUUID(playerId);
        }
    }

    /**
     * Returns the online player's profile if one has this name, otherwise the cached profile,
     * otherwise null. A null result makes the add branches report player_not_found, so a player
     * who is offline and absent from the cache cannot be added.
     */
    private static GameProfile resolveProfile(ServerLevel level, String name) {
        ServerPlayer online = level.getServer().getPlayerList().getPlayerByName(name);
        if (online != null) return online.getGameProfile();
        GameProfileCache cached = level.getServer().getProfileCache();
        if (cached != null) {
            return cached.get(name).orElse(null);
        }
        return null;
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is nobody to check permissions for or reply to, so
            // the packet is dropped.
            if (player == null) return;

            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(controllerPos);
            // The position comes from the client. If any other block entity, or none, is at that
            // position, the packet is ignored without a message.
            if (!(be instanceof HotelControllerBlockEntity controller)) return;

            // Permission is checked before any branch changes state. A refused sender gets an
            // error, and no block update is sent.
            if (!controller.canManageStaff(player)) {
                player.displayClientMessage(Component.translatable("mirozo.error.not_owner").withStyle(ChatFormatting.RED), true);
                return;
            }

            switch (action) {
                case ADD_STAFF -> {
                    GameProfile profile = resolveProfile(level, playerName);
                    if (profile != null) {
                        // Duplicates are detected by UUID, so re-adding a player only warns. The
                        // warning echoes the name as typed, not the profile's name.
                        if (controller.getStaffMembers().containsKey(profile.getId())) {
                            player.displayClientMessage(
                                    Component.translatable("mirozo.staff.already_exists", playerName).withStyle(ChatFormatting.YELLOW),
                                    true
                            );
                        } else {
                            // Stores the profile's own name, so the spelling comes from the
                            // profile rather than from what the sender typed.
                            controller.addStaffMember(profile.getId(), profile.getName());
                            controller.appendLog("staff", player.getName().getString(), "Added staff: " + profile.getName());
                            player.displayClientMessage(
                                    Component.translatable("mirozo.staff.added", profile.getName()).withStyle(ChatFormatting.GREEN),
                                    true
                            );
                        }
                    } else {
                        player.displayClientMessage(
                                Component.translatable("mirozo.staff.player_not_found").withStyle(ChatFormatting.RED),
                                true
                        );
                    }
                }
                case REMOVE_STAFF -> {
                    // A name-form packet reaches here with a null UUID. Nothing is removed, but
                    // the block update below is still sent.
                    if (playerId != null) {
                        // Reads the name before removal so the log and message can show it. For a
                        // UUID not in the map, the log falls back to the UUID string and the
                        // message to "Staff", and the removal and log entry still happen.
                        String removedName = controller.getStaffMembers().get(playerId);
                        controller.removeStaffMember(playerId);
                        controller.appendLog("staff", player.getName().getString(), "Removed staff: " + (removedName != null ? removedName : playerId.toString()));
                        player.displayClientMessage(
                                Component.translatable("mirozo.staff.removed", removedName != null ? removedName : "Staff").withStyle(ChatFormatting.GREEN),
                                true
                        );
                    }
                }
                case ADD_COOWNER -> {
                    GameProfile profile = resolveProfile(level, playerName);
                    if (profile != null) {
                        // Same duplicate rule as staff, but checked against the separate co-owner
                        // map.
                        if (controller.getCoOwners().containsKey(profile.getId())) {
                            player.displayClientMessage(
                                    Component.translatable("mirozo.coowner.already_exists", playerName).withStyle(ChatFormatting.YELLOW),
                                    true
                            );
                        } else {
                            controller.addCoOwner(profile.getId(), profile.getName());
                            controller.appendLog("coowner", player.getName().getString(), "Added co-owner: " + profile.getName());
                            player.displayClientMessage(
                                    Component.translatable("mirozo.coowner.added", profile.getName()).withStyle(ChatFormatting.GREEN),
                                    true
                            );
                        }
                    } else {
                        player.displayClientMessage(
                                Component.translatable("mirozo.staff.player_not_found").withStyle(ChatFormatting.RED),
                                true
                        );
                    }
                }
                case REMOVE_COOWNER -> {
                    if (playerId != null) {
                        // Same lookup-before-remove order as staff removal, with "Co-Owner" as the
                        // fallback label.
                        String removedName = controller.getCoOwners().get(playerId);
                        controller.removeCoOwner(playerId);
                        controller.appendLog("coowner", player.getName().getString(), "Removed co-owner: " + (removedName != null ? removedName : playerId.toString()));
                        player.displayClientMessage(
                                Component.translatable("mirozo.coowner.removed", removedName != null ? removedName : "Co-Owner").withStyle(ChatFormatting.GREEN),
                                true
                        );
                    }
                }
            }
            // Reached after every branch, including not-found and duplicate cases. The old and new
            // states are the same because only block entity data changed; flag 3 also sends the
            // update to clients.
            level.sendBlockUpdated(controllerPos, controller.getBlockState(), controller.getBlockState(), 3);
        });
        // Marks the packet handled at once, even though the queued work runs later on the server
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
