// Stand-in for NeoForge (net.neoforged.api.distmarker.Dist): which side of the game a class or listener is for.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
