// Stand-in for NeoForge FML (net.neoforged.fml.loading.FMLEnvironment): the side the game runs as; a single-player client here.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
