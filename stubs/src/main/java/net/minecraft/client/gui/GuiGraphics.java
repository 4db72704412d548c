// Stand-in for Minecraft (net.minecraft.client.gui.GuiGraphics): GUI drawing; shapes draw nothing, text is recorded with its position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int color) {
    }

    // Every string drawn, in order; drawnTextAt has the same strings with where and in which colour.
    public final List<String> drawnText = new ArrayList<>();
    public final List<DrawnText> drawnTextAt = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        if (text == null) {
            return 0;
        }
        drawnText.add(text);
        drawnTextAt.add(new DrawnText(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }
}
