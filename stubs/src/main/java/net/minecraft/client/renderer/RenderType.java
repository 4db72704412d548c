// Stand-in for Minecraft (net.minecraft.client.renderer.RenderType): a named render layer.
package net.minecraft.client.renderer;

/**
 * Just a name here; the game's RenderType also carries its drawing state.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT = new RenderType("cutout");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
