// Stand-in for Minecraft (net.minecraft.client.multiplayer.ClientLevel): the client's own copy of a level, filled by the server's updates; records particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Hook: every particle added, in order. */
    public final List<AddedParticle> particles = new ArrayList<>();

    /** Hook: an empty client level of the dimension; the server level fills it. */
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** The game time the server sent (the game's ClientboundSetTimePacket). */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.level() == this) {
            players.add(player);
        }
        return players;
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new AddedParticle(options, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    public record AddedParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
