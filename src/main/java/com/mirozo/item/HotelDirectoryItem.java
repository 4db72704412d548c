/*
 * Lists every hotel known to the server in chat when the item is right-clicked. The server side
 * reads HotelData for the player's level and copies its hotel records into a local list. It sorts
 * them by name ignoring case, then sends a header and one styled line per hotel to that player
 * only. The client side returns success without doing anything, so the listing is produced once,
 * on the server.
 */
package com.mirozo.item;

import com.mirozo.data.HotelData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class HotelDirectoryItem extends Item {

    public HotelDirectoryItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Success on the client plays the hand swing; the real work waits for the server call of
        // use.
        if (level.isClientSide()) {
            return InteractionResultHolder.success(stack);
        }

        // Binds the server-side player and level for the calls below and passes if either is not a
        // server type.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return InteractionResultHolder.pass(stack);
        }

        HotelData data = HotelData.get(sl);
        // Sorting happens on this copy, not on the collection HotelData returns.
        List<HotelData.HotelInfo> hotels = new ArrayList<>(data.getAllHotels());
        if (hotels.isEmpty()) {
            sp.displayClientMessage(
                    Component.literal("No hotels are registered on this server.").withStyle(ChatFormatting.GRAY),
                    false);
            return InteractionResultHolder.success(stack);
        }

        // Case is ignored, so "alpha Inn" sorts before "Beta Lodge" even though 'B' precedes 'a'
        // in plain string order.
        hotels.sort(Comparator.comparing(h -> h.hotelName, String.CASE_INSENSITIVE_ORDER));

        sp.displayClientMessage(Component.literal("=== Hotel Directory ===").withStyle(ChatFormatting.GOLD), false);
        for (HotelData.HotelInfo info : hotels) {
            // A hotel with no recorded dimension is shown as "overworld"; otherwise the full id
            // such as minecraft:the_nether.
            String dim = info.dimension == null ? "overworld" : info.dimension.location().toString();
            // Produces, for example, "• Seaside — owner: <owner> @ 10, 64, -3
            // (minecraft:overworld)", where toShortString gives "x, y, z".
            Component line = Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal(info.hotelName).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" — owner: ").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(info.ownerName).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(" @ " + info.controllerPos.toShortString() + " (" + dim + ")")
                            .withStyle(ChatFormatting.DARK_GRAY));
            sp.displayClientMessage(line, false);
        }

        return InteractionResultHolder.success(stack);
    }

    /**
     * The hint is static and does not depend on the stack or on HotelData.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Right-click to list registered hotels.").withStyle(ChatFormatting.GRAY));
    }
}
