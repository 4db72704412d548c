// Stand-in for Minecraft (net.minecraft.client.gui.Font): fixed-width text metrics; drawInBatch records the text it draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;
    // Every string drawInBatch was given, in order.
    public final List<String> drawn = new ArrayList<>();

    /**
     * Six per char here; Minecraft sums each glyph's width.
     */
    public int width(String text) {
        return text == null ? 0 : CHAR_WIDTH * text.length();
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        drawn.add(text);
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
