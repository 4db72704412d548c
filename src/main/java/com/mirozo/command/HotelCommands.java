/*
 * Builds and registers the /mirozo command tree for inspecting and reassigning hotels, driven by
 * NeoForge's command registration event. Every subcommand that names a hotel resolves it through
 * findHotel. findHotel scans the hotel list held in the overworld's HotelData, matches names
 * ignoring case and picks the ServerLevel the controller is in. Ownership changes and log reads
 * then load that controller's chunk and act on its HotelControllerBlockEntity, while list, info
 * and rooms read only the cached HotelInfo records. Ownership changes write to both the controller
 * block entity and the cached HotelInfo so the two stay in step. Handlers report through the
 * command source and return a Brigadier result count, with 0 on every failure path.
 */
package com.mirozo.command;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.data.HotelData;
import com.mirozo.data.HotelLogEntry;
import com.mirozo.data.RoomData;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "mirozo")
public class HotelCommands {
    
    /**
     * Runs when the server builds its command set, and hands the dispatcher to register.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }
    
    /**
     * Suggests every known hotel name wrapped in double quotes, because
     * StringArgumentType.string() accepts spaces and other special characters only inside a quoted
     * string; a hotel called Sea View is therefore suggested as "Sea View". Names are read from
     * the overworld's HotelData on each request, so new hotels appear without a reload.
     */
    private static final SuggestionProvider<CommandSourceStack> HOTEL_NAME_SUGGESTIONS = (ctx, builder) -> {
        MinecraftServer server = ctx.getSource().getServer();
        List<String> names = new ArrayList<>();
        for (HotelData.HotelInfo info : HotelData.get(server.overworld()).getAllHotels()) {
            names.add("\"" + info.hotelName + "\"");
        }
        return SharedSuggestionProvider.suggest(names, builder);
    };
    
    /** Register our /mirozo command tree on the dispatcher. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 gates the setowner, list, info and rooms branches through requires,
        // which also hides them from non-ops. The log and transfer branches have no requires and
        // do their own access checks inside showLog and setOwner.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("mirozo")
            // /mirozo setowner <hotelName> <player>  (op-only)
            .then(Commands.literal("setowner")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("hotelName", StringArgumentType.string())
                    .suggests(HOTEL_NAME_SUGGESTIONS)
                    .then(Commands.argument("player", GameProfileArgument.gameProfile())
                        .executes(ctx -> {
                            String hotelName = StringArgumentType.getString(ctx, "hotelName");
                            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "player");
                            // A selector such as @a can resolve to several profiles and an unknown
                            // name to none, so anything other than exactly one profile is rejected
                            // before any state changes.
                            if (profiles.size() != 1) {
                                ctx.getSource().sendFailure(Component.literal("Must specify exactly one player"));
                                return 0;
                            }
                            GameProfile profile = profiles.iterator().next();
                            // Passing adminOverride as true skips the current-owner check in
                            // setOwner.
                            return setOwner(ctx.getSource(), hotelName, profile.getId(), profile.getName(), true);
                        }))))
            // /mirozo list  (op-only)
            .then(Commands.literal("list")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> listHotels(ctx.getSource())))
            // /mirozo info <hotelName>  (op-only)
            .then(Commands.literal("info")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("hotelName", StringArgumentType.string())
                    .suggests(HOTEL_NAME_SUGGESTIONS)
                    .executes(ctx -> hotelInfo(ctx.getSource(), StringArgumentType.getString(ctx, "hotelName")))))
            // /mirozo log <hotelName>  — management access or op
            .then(Commands.literal("log")
                .then(Commands.argument("hotelName", StringArgumentType.string())
                    .suggests(HOTEL_NAME_SUGGESTIONS)
                    .executes(ctx -> showLog(ctx.getSource(), StringArgumentType.getString(ctx, "hotelName")))))
            // /mirozo rooms <hotelName>  (op-only) — every room in a hotel
            .then(Commands.literal("rooms")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("hotelName", StringArgumentType.string())
                    .suggests(HOTEL_NAME_SUGGESTIONS)
                    .executes(ctx -> showRooms(ctx.getSource(), StringArgumentType.getString(ctx, "hotelName")))))
            // /mirozo transfer <hotelName> <player>  — owner-initiated, no op required.
            // The caller must be the current owner.
            .then(Commands.literal("transfer")
                .then(Commands.argument("hotelName", StringArgumentType.string())
                    .suggests(HOTEL_NAME_SUGGESTIONS)
                    .then(Commands.argument("player", GameProfileArgument.gameProfile())
                        .executes(ctx -> {
                            String hotelName = StringArgumentType.getString(ctx, "hotelName");
                            Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "player");
                            if (profiles.size() != 1) {
                                ctx.getSource().sendFailure(Component.literal("Must specify exactly one player"));
                                return 0;
                            }
                            GameProfile profile = profiles.iterator().next();
                            // With adminOverride false, setOwner requires that the caller is the
                            // current owner and is not naming themselves.
                            return setOwner(ctx.getSource(), hotelName, profile.getId(), profile.getName(), false);
                        }))));
        
        dispatcher.register(root);
    }
    
    /**
     * Prints one line per hotel and returns the number of hotels, so an empty list yields 0 after
     * printing " (none)". The false flag on sendSuccess sends the output only to the caller,
     * without broadcasting it to other operators.
     */
    private static int listHotels(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        int count = 0;
        source.sendSuccess(() -> Component.literal("Hotels:").withStyle(ChatFormatting.GOLD), false);
        for (HotelData.HotelInfo info : HotelData.get(server.overworld()).getAllHotels()) {
            count++;
            // A hotel with no recorded dimension is shown as being in the overworld, matching the
            // fallback in findHotel.
            String dimName = info.dimension == null ? "overworld" : info.dimension.location().toString();
            source.sendSuccess(() -> Component.literal(" - " + info.hotelName
                + " (owner: " + info.ownerName + ", " + info.controllerPos.toShortString() + " in " + dimName + ")")
                .withStyle(ChatFormatting.GRAY), false);
        }
        if (count == 0) {
            source.sendSuccess(() -> Component.literal(" (none)").withStyle(ChatFormatting.DARK_GRAY), false);
        }
        return count;
    }
    
    /**
     * Reads only the cached HotelInfo, so it works even when the controller's chunk is not loaded;
     * returns 1 on success.
     */
    private static int hotelInfo(CommandSourceStack source, String hotelName) {
        Match match = findHotel(source.getServer(), hotelName);
        if (match == null) {
            source.sendFailure(Component.literal("Hotel not found: " + hotelName));
            return 0;
        }
        if (match.ambiguous) {
            source.sendFailure(Component.literal("Multiple hotels match that name; rename them or use a unique name"));
            return 0;
        }
        HotelData.HotelInfo info = match.info;
        source.sendSuccess(() -> Component.literal("Hotel: " + info.hotelName).withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal(" Owner: " + info.ownerName + " (" + info.ownerId + ")")
            .withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(" Rooms: " + info.rooms.size()).withStyle(ChatFormatting.GRAY), false);
        // The dimension shown comes from the resolved level, which is the overworld when the
        // stored dimension is missing or not loaded.
        source.sendSuccess(() -> Component.literal(" Controller: " + info.controllerPos.toShortString() + " in "
            + match.level.dimension().location()).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }
    
    /**
     * Shared by setowner and transfer, with a fixed order of steps. First the name must resolve to
     * a single hotel and the controller block entity must be present. For non-admin calls the
     * caller is then checked. Only after that do the block entity, the audit log and the cached
     * HotelInfo change. If the controller is missing, nothing is modified and 0 is returned.
     */
    private static int setOwner(CommandSourceStack source, String hotelName,
            UUID newOwnerId, String newOwnerName, boolean adminOverride) throws CommandSyntaxException {
        Match match = findHotel(source.getServer(), hotelName);
        if (match == null) {
            source.sendFailure(Component.literal("Hotel not found: " + hotelName));
            return 0;
        }
        if (match.ambiguous) {
            source.sendFailure(Component.literal("Multiple hotels match that name; rename them first"));
            return 0;
        }
        
        HotelData.HotelInfo info = match.info;
        ServerLevel level = match.level;
        
        // Load the controller's chunk and find its block entity.
        level.getChunk(info.controllerPos);
        // The getChunk call above forces the chunk to load, so this lookup can find the block
        // entity even when no player is nearby.
        BlockEntity be = level.getBlockEntity(info.controllerPos);
        if (be instanceof HotelControllerBlockEntity controller) {
            // /mirozo transfer (no op required) — caller must be the current owner.
            // /mirozo setowner (op-only) sets adminOverride=true and skips this check.
            if (!adminOverride) {
                ServerPlayer caller = source.getPlayer();
                // A console or command-block source has no player, so getPlayer returns null and
                // the transfer is refused; those sources must use setowner instead.
                if (caller == null || !caller.getUUID().equals(info.ownerId)) {
                    source.sendFailure(Component.literal(
                        "Only the current owner of '" + info.hotelName + "' can transfer it. "
                        + "Ask an operator to use /mirozo setowner."));
                    return 0;
                }
                // Reached only when the caller is the owner, so naming oneself would be a transfer
                // that changes nothing.
                if (caller.getUUID().equals(newOwnerId)) {
                    source.sendFailure(Component.literal("You already own that hotel."));
                    return 0;
                }
            }
            // If the new owner was a co-owner, remove that co-owner entry first.
            if (controller.getCoOwners().containsKey(newOwnerId)) {
                // Removing the co-owner entry first stops the new owner from being listed as both
                // owner and co-owner.
                controller.removeCoOwner(newOwnerId);
            }
            // Captured before setOwnerDirect overwrites it, because both the log entry and the
            // feedback message need the previous owner's name.
            String oldOwnerName = info.ownerName;
            controller.setOwnerDirect(newOwnerId, newOwnerName);
            // The actor recorded is the source's text name, so a setowner run from the console is
            // logged under that name; admin changes are tagged " (admin)".
            controller.appendLog("ownership", source.getTextName(),
                "Transferred from " + oldOwnerName + " to " + newOwnerName + (adminOverride ? " (admin)" : ""));
            // Update the cached copy in HotelData
            info.ownerId = newOwnerId;
            info.ownerName = newOwnerName;
            // setDirty flags HotelData as changed so the new owner fields in the cached record are
            // saved with it.
            HotelData.get(level).setDirty();
            
            // Passing true lets the server broadcast this feedback to other operators and to the
            // log, unlike the read-only commands.
            source.sendSuccess(() -> Component.literal("Transferred hotel '" + info.hotelName + "' from "
                + oldOwnerName + " to " + newOwnerName).withStyle(ChatFormatting.GREEN), true);
            // If the new owner is online, ping them
            ServerPlayer target = source.getServer().getPlayerList().getPlayer(newOwnerId);
            // The target is null when the new owner is offline; they get no message then, but
            // ownership has already changed.
            if (target != null) {
                target.displayClientMessage(Component.literal("You are now the owner of '" + info.hotelName + "'")
                    .withStyle(ChatFormatting.GREEN), false);
            }
            return 1;
        }
        
        // Reached when the stored position no longer holds a HotelControllerBlockEntity even
        // though HotelData still lists the hotel.
        source.sendFailure(Component.literal(
            "Hotel Controller block missing at " + info.controllerPos.toShortString()));
        return 0;
    }
    
    /**
     * Lists rooms from the cached HotelInfo and returns the number listed. A hotel with no rooms
     * returns 0 even though a message is sent.
     */
    private static int showRooms(CommandSourceStack source, String hotelName) {
        Match match = findHotel(source.getServer(), hotelName);
        if (match == null) {
            source.sendFailure(Component.literal("Hotel not found: " + hotelName));
            return 0;
        }
        if (match.ambiguous) {
            source.sendFailure(Component.literal("Multiple hotels match that name; rename them first"));
            return 0;
        }
        if (match.info.rooms.isEmpty()) {
            source.sendSuccess(() -> Component.literal("'" + match.info.hotelName
                + "' has no rooms.").withStyle(ChatFormatting.GRAY), false);
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Rooms for '" + match.info.hotelName + "' ("
            + match.info.rooms.size() + "):").withStyle(ChatFormatting.GOLD), false);
        // Copies the room values into a list and sorts them by room name ignoring case, so the
        // output does not depend on the map's iteration order; for example "b2" sorts between "A1"
        // and "C3".
        List<RoomData> sorted = new ArrayList<>(match.info.rooms.values());
        sorted.sort(Comparator.comparing(RoomData::getRoomName,
            String.CASE_INSENSITIVE_ORDER));
        for (RoomData r : sorted) {
            // A rented room shows its guest whatever its availability flag says; only unrented
            // rooms are reported as available or unavailable.
            String status = r.isRented()
                ? "rented to " + r.getCurrentGuestName()
                : (r.isAvailable() ? "available" : "unavailable");
            source.sendSuccess(() -> Component.literal(" - " + r.getRoomName()
                + " [" + r.getRoomType().getDisplayName() + "] "
                + r.getPricePerDay() + "/day — " + status)
                .withStyle(ChatFormatting.GRAY), false);
        }
        return sorted.size();
    }
    
    /**
     * Unlike the other read commands, this one needs the live controller, because the audit log is
     * held on the block entity and not in HotelInfo. Returns the number of entries shown, or 0
     * when the log is empty or access is refused.
     */
    private static int showLog(CommandSourceStack source, String hotelName) {
        Match match = findHotel(source.getServer(), hotelName);
        if (match == null) { source.sendFailure(Component.literal("Hotel not found: " + hotelName)); return 0; }
        if (match.ambiguous) { source.sendFailure(Component.literal("Multiple hotels match that name; rename them first")); return 0; }
        // Read the controller's log
        ServerLevel level = match.level;
        level.getChunk(match.info.controllerPos);
        BlockEntity be = level.getBlockEntity(match.info.controllerPos);
        if (be instanceof HotelControllerBlockEntity controller) {
            // Access control: only players with management access, or ops
            // (permission level 2), may read the audit log.
            ServerPlayer caller = source.getPlayer();
            // A source with op permission passes even when it is not a player, such as the server
            // console; a non-op must be a player with management access on this controller.
            boolean isOp = source.hasPermission(2);
            if (!isOp && (caller == null || !controller.hasManagementAccess(caller))) {
                source.sendFailure(Component.literal("You don't have access to this hotel's log."));
                return 0;
            }
            List<HotelLogEntry> log = controller.getAuditLog();
            if (log.isEmpty()) {
                source.sendSuccess(() -> Component.literal("No log entries for '" + match.info.hotelName + "'.")
                    .withStyle(ChatFormatting.GRAY), false);
                return 0;
            }
            source.sendSuccess(() -> Component.literal("Log for '" + match.info.hotelName + "' (most recent last):")
                .withStyle(ChatFormatting.GOLD), false);
            // Builds a new formatter on each call. It formats in the server's default time zone,
            // so the times follow the server clock and not the viewer's.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (HotelLogEntry entry : log) {
                // Timestamps are treated as epoch milliseconds, which is what the Date constructor
                // expects.
                String when = fmt.format(new Date(entry.timestamp));
                source.sendSuccess(() -> Component.literal(" [" + when + "] (" + entry.category + ") "
                    + entry.actor + ": " + entry.details).withStyle(ChatFormatting.GRAY), false);
            }
            // Entries are printed in list order, which the header describes as oldest first.
            return log.size();
        }
        source.sendFailure(Component.literal("Hotel Controller block missing at "
            + match.info.controllerPos.toShortString()));
        return 0;
    }
    
    /**
     * Returns null when no hotel name matches, a Match with ambiguous set when two or more match,
     * or the single match with its level resolved. The comparison ignores case, so "grand" finds
     * "Grand", and hotels named "Grand" and "GRAND" make every lookup of either name ambiguous.
     */
    private static Match findHotel(MinecraftServer server, String name) {
        Match found = null;
        for (HotelData.HotelInfo info : HotelData.get(server.overworld()).getAllHotels()) {
            if (info.hotelName.equalsIgnoreCase(name)) {
                if (found != null) {
                    // Multiple matches — caller decides how to surface this ambiguity.
                    Match m = new Match();
                    m.ambiguous = true;
                    return m;
                }
                found = new Match();
                found.info = info;
                found.level = info.dimension != null
                    ? server.getLevel(info.dimension)
                    : server.overworld();
                // If the stored dimension is not loaded on this server, getLevel returns null and
                // the overworld is used instead, so later block lookups happen in the overworld at
                // the stored position.
                if (found.level == null) {
                    found.level = server.overworld();
                }
            }
        }
        return found;
    }
    
    /**
     * Result holder for findHotel; info and level are set only for an unambiguous match.
     */
    private static class Match {
        HotelData.HotelInfo info;
        ServerLevel level;
        boolean ambiguous = false;
    }
}
