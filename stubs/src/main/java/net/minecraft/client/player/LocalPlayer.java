// Stand-in for Minecraft (net.minecraft.client.player.LocalPlayer): the client's player, in the client level; its inventory mirrors the server player's.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /**
     * Hook: the client of a joined player: the same GameProfile, position, facing and sneaking; its inventory holds the
     * server player's slots (a plain inventory sync) and it shows the same messages (the one chat of this client).
     */
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile(), serverPlayer.getInventory(), serverPlayer.messages);
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setShiftKeyDown(serverPlayer.isShiftKeyDown());
    }
}
