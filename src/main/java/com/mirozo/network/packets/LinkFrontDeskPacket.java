/*
 * Carries a front desk position and a hotel controller position from client to server and links
 * the desk to that controller there. On the server, handle defers its work through enqueueWork and
 * looks up both block entities in the sender's level. It checks that the sender owns the target
 * controller and any controller the desk is already linked to, then stores the link. Each outcome
 * is reported to the sender as an action bar message.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.FrontDeskBlockEntity;
import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Packet sent from client to server to link a Front Desk to a Hotel Controller
 */
public class LinkFrontDeskPacket {
    private final BlockPos frontDeskPos;
    private final BlockPos controllerPos;

    public LinkFrontDeskPacket(BlockPos frontDeskPos, BlockPos controllerPos) {
        this.frontDeskPos = frontDeskPos;
        this.controllerPos = controllerPos;
    }

    /**
     * The desk position is written before the controller position, and decode must read them in
     * that same order.
     */
    public static void encode(LinkFrontDeskPacket msg, FriendlyByteBuf buf) {
        buf.writeBlockPos(msg.frontDeskPos);
        buf.writeBlockPos(msg.controllerPos);
    }

    public static LinkFrontDeskPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readBlockPos yields the desk
        // position, matching the order used by encode.
        return new LinkFrontDeskPacket(buf.readBlockPos(), buf.readBlockPos());
    }

    public static void handle(LinkFrontDeskPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player nothing is looked up and no message is shown.
            if (player == null) return;

            BlockEntity frontDeskBe = player.level().getBlockEntity(msg.frontDeskPos);
            BlockEntity controllerBe = player.level().getBlockEntity(msg.controllerPos);

            if (frontDeskBe instanceof FrontDeskBlockEntity frontDesk) {
                if (controllerBe instanceof HotelControllerBlockEntity controller) {
                    // Check if player is the owner of the controller, and of the one the desk is linked to now
                    HotelControllerBlockEntity current = frontDesk.getLinkedController();
                    // A desk with no current link (current is null) only needs the sender to own
                    // the target controller; relinking also needs the sender to own the old one.
                    if (!controller.isOwner(player) || (current != null && !current.isOwner(player))) {
                        player.displayClientMessage(Component.translatable("mirozo.error.not_owner"), true);
                        return;
                    }

                    // The link is stored by the controller's position, not by a reference to the
                    // block entity.
                    frontDesk.linkToController(msg.controllerPos);
                    player.displayClientMessage(Component.translatable("mirozo.front_desk.linked", controller.getHotelName()), true);
                } else {
                    player.displayClientMessage(Component.translatable("mirozo.error.invalid_controller"), true);
                }
            } else {
                player.displayClientMessage(Component.translatable("mirozo.error.invalid_front_desk"), true);
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
