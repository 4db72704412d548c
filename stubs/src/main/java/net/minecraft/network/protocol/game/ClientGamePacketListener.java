// Stand-in for Minecraft (net.minecraft.network.protocol.game.ClientGamePacketListener): the client's handler of game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);
}
