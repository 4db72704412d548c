// Stand-in for NeoForge (net.neoforged.neoforge.server.ServerLifecycleHooks): the running server, set when a MinecraftServer is made.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Hook: set by MinecraftServer's constructor (and cleared with null when a run stops it). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
