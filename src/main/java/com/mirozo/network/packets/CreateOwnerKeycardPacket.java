/*
 * Lets an owner or co-owner of a hotel controller request an owner keycard item. The packet
 * carries only the controller position. handle defers the work, checks permission, builds the
 * keycard from the controller's hotel and owner data, and hands it to the sender.
 */
package com.mirozo.network.packets;

import com.mirozo.blockentity.HotelControllerBlockEntity;
import com.mirozo.item.OwnerKeycardItem;
import com.mirozo.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CreateOwnerKeycardPacket {

	private final BlockPos controllerPos;

	public CreateOwnerKeycardPacket(BlockPos controllerPos) {
		this.controllerPos = controllerPos;
	}

	public static void encode(CreateOwnerKeycardPacket msg, FriendlyByteBuf buf) {
		buf.writeBlockPos(msg.controllerPos);
	}

	public static CreateOwnerKeycardPacket decode(FriendlyByteBuf buf) {
		return new CreateOwnerKeycardPacket(buf.readBlockPos());
	}

	public static void handle(CreateOwnerKeycardPacket msg, Supplier<NetworkEvent.Context> ctx) {
		ctx.get().enqueueWork(() -> {
			ServerPlayer player = ctx.get().getSender();
			if (player == null) {
				return;
			}

			BlockEntity be = player.level().getBlockEntity(msg.controllerPos);
			if (be instanceof HotelControllerBlockEntity controller) {
				// Co-owners pass this check too, unlike room creation, which requires isOwner; the
				// card still embeds the controller's owner id and name rather than the sender's.
				if (!controller.isOwnerOrCoOwner(player)) {
					player.displayClientMessage(Component.translatable("mirozo.error.no_permission").withStyle(ChatFormatting.RED), true);
					return;
				}

				// Create owner master keycard
				ItemStack ownerKeycard = OwnerKeycardItem.createOwnerKeycard(
						controller.getHotelName(),
						controller.getHotelId(),
						controller.getOwnerId(),
						controller.getOwnerName(),
						msg.controllerPos
				);

				// add returns false when the stack could not be fully placed, so the remainder is
				// dropped in the world instead of being lost.
				if (!player.getInventory().add(ownerKeycard)) {
					player.drop(ownerKeycard, false);
				}

				player.displayClientMessage(Component.translatable("mirozo.owner_keycard.created").withStyle(ChatFormatting.GREEN), true);
			}
		});
		ctx.get().setPacketHandled(true);
	}
}
