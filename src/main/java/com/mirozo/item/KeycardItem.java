/*
 * Defines the keycard item, whose stack data holds a hotel name, room id and name, guest id and
 * name, an expiration game time, a controller position and a guest-key flag, all written by
 * createKeycard. The static getters read those keys back. useOn uses getRoomId and
 * getControllerPos to link a clicked KeycardDoorBlockEntity to the card's room when a sneaking
 * player uses the card on the server. appendHoverText reads the same keys to build the tooltip,
 * comparing the expiration time with the world's current game time.
 */
package com.mirozo.item;

import com.mirozo.blockentity.KeycardDoorBlockEntity;
import com.mirozo.client.KeycardClient;
import com.mirozo.init.ModItems;
import com.mirozo.util.TimeFormatter;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public class KeycardItem extends Item {

    public KeycardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        
        // The client side answers SUCCESS at once without touching the door; the link check,
        // linking and messages happen only in the server pass.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof KeycardDoorBlockEntity door) {
            // Check if player is sneaking to link
            if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
                // Linking needs a sneaking player, a non-empty room id and a controller position
                // other than the origin, checked in that order; if any one fails, control falls
                // through to PASS and the door is unchanged.
                String roomId = getRoomId(stack);
                if (!roomId.isEmpty()) {
                    BlockPos controllerPos = getControllerPos(stack);
                    // BlockPos.ZERO is what getControllerPos returns for a missing or unreadable
                    // position, so a card whose stored position is the origin is handled the same
                    // as one with none.
                    if (!controllerPos.equals(BlockPos.ZERO)) {
                        // A door already linked to another room is relinked only by its hotel's owner or co-owners
                        if (door.isLinked() && !door.getLinkedRoomId().equals(roomId)
                                && (door.getLinkedController() == null || !door.getLinkedController().isOwnerOrCoOwner(context.getPlayer()))) {
                            context.getPlayer().displayClientMessage(
                                Component.translatable("mirozo.linker.not_owner").withStyle(ChatFormatting.RED), true);
                            return InteractionResult.FAIL;
                        }
                        // Reached when the door is unlinked, is already linked to this card's
                        // room, or the player is an owner or co-owner of its linked controller; a
                        // linked door with no controller counts as not owned.
                        door.linkToRoom(roomId, controllerPos);
                        context.getPlayer().displayClientMessage(
                            Component.translatable("mirozo.keycard.door_linked", getRoomName(stack)),
                            true
                        );
                        return InteractionResult.SUCCESS;
                    }
                }
            }
        }
        
        // Don't interact with doors - just pass
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        // With no tag, no tooltip lines are added.
        if (tag == null) return;
        
        String hotelName = tag.getString("HotelName");
        String roomName = tag.getString("RoomName");
        String guestName = tag.getString("GuestName");
        long expirationTime = tag.getLong("ExpirationTime");
        boolean isGuestKey = tag.getBoolean("IsGuestKey");
        
        // Each line below is added only when its value is set; the checks treat an empty string as
        // absent.
        if (isGuestKey) {
            tooltip.add(Component.literal("Guest Key").withStyle(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        }

        if (!hotelName.isEmpty()) {
            tooltip.add(Component.literal("Hotel: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(hotelName).withStyle(ChatFormatting.WHITE)));
        }

        if (!roomName.isEmpty()) {
            tooltip.add(Component.literal("Room: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(roomName).withStyle(ChatFormatting.GOLD)));
        }

        if (!guestName.isEmpty()) {
            tooltip.add(Component.literal("Guest: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(guestName).withStyle(ChatFormatting.GREEN)));
        }

        // An expiration time of zero or less adds no line, and a null level skips the line because
        // there is no game time to compare against.
        if (expirationTime > 0 && context.level() != null) {
            // Both values are game ticks: with ExpirationTime 24000 and game time 18000, remaining
            // is 6000 and goes to TimeFormatter for text and colour; at game time 24000 or later
            // the card shows EXPIRED.
            long remaining = expirationTime - context.level().getGameTime();
            if (remaining > 0) {
                String timeText = TimeFormatter.formatTime(remaining);
                ChatFormatting color = TimeFormatter.getTimeColor(remaining);
                tooltip.add(Component.literal("Expires in: ").withStyle(ChatFormatting.GRAY)
                        .append(Component.literal(timeText).withStyle(color)));
            } else {
                tooltip.add(Component.literal("EXPIRED").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            }
        }
    }

    /**
     * The glint is decided on the client only; other sides never show it.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        if (FMLEnvironment.dist != Dist.CLIENT) return false;
        return KeycardClient.shouldGlint(stack);
    }

    // Utility methods for keycard data
    
    public static String getRoomId(ItemStack stack) {
        // Reads through getOrCreateTag, so a stack without data gives an empty id, which useOn
        // treats as not linkable.
        return ItemDataUtil.getOrCreateTag(stack).getString("RoomId");
    }

    public static String getRoomName(ItemStack stack) {
        return ItemDataUtil.getOrCreateTag(stack).getString("RoomName");
    }

    /**
     * Unlike the name getters, this uses getTag and falls back to BlockPos.ZERO when the tag, the
     * key or a readable position is missing.
     */
    public static BlockPos getControllerPos(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag != null && tag.contains("ControllerPos")) {
            return NbtUtils.readBlockPos(tag, "ControllerPos").orElse(BlockPos.ZERO);
        }
        return BlockPos.ZERO;
    }

    /**
     * Returns null, not a sentinel, when no guest id is stored, so callers must check for it.
     */
    public static UUID getGuestId(ItemStack stack) {
        CompoundTag tag = ItemDataUtil.getTag(stack);
        if (tag != null && tag.contains("GuestId")) {
            return tag.getUUID("GuestId");
        }
        return null;
    }

    public static ItemStack createKeycard(String hotelName, String roomId, String roomName,
                                          UUID guestId, String guestName, long expirationTime,
                                          BlockPos controllerPos) {
        // Defaults to a non-guest key
        return createKeycard(hotelName, roomId, roomName, guestId, guestName, expirationTime, controllerPos, false);
    }

    public static ItemStack createKeycard(String hotelName, String roomId, String roomName,
                                          UUID guestId, String guestName, long expirationTime,
                                          BlockPos controllerPos, boolean isGuestKey) {
        ItemStack stack = new ItemStack(ModItems.KEYCARD.get());
        CompoundTag tag = ItemDataUtil.getOrCreateTag(stack);

        // Every key is written, including empty strings and a zero expiration, so the tooltip's
        // own checks decide which lines appear.
        tag.putString("HotelName", hotelName);
        tag.putString("RoomId", roomId);
        tag.putString("RoomName", roomName);
        tag.putUUID("GuestId", guestId);
        tag.putString("GuestName", guestName);
        tag.putLong("ExpirationTime", expirationTime);
        tag.put("ControllerPos", NbtUtils.writeBlockPos(controllerPos));
        tag.putBoolean("IsGuestKey", isGuestKey);

        // The filled tag is stored back on the stack explicitly, and the getters read what is
        // stored here.
        ItemDataUtil.setTag(stack, tag);
        return stack;
    }
}
