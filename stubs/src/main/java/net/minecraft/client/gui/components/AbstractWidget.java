// Stand-in for Minecraft (net.minecraft.client.gui.components.AbstractWidget): a positioned widget with message, active/visible and focus; a left click inside it while active and visible reaches onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's widget, it keeps no hover state, tooltip, alpha or narration, and render does
 * no more than call renderWidget while visible.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (visible) {
            renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    // The message centred in the widget, or from its left edge when it does not fit (the game scrolls it).
    protected void renderScrollingString(GuiGraphics guiGraphics, Font font, int margin, int color) {
        int minX = getX() + margin;
        int maxX = getX() + getWidth() - margin;
        int textY = (getY() + getY() + getHeight() - font.lineHeight) / 2 + 1;
        if (font.width(message.getString()) <= maxX - minX) {
            guiGraphics.drawCenteredString(font, message, (minX + maxX) / 2, textY, color);
        } else {
            // Unlike the game, the overflowing text is not clipped to the widget, so it can run
            // past the right edge.
            guiGraphics.drawString(font, message, minX, textY, color);
        }
    }

    protected static Font defaultFont() {
        return Minecraft.getInstance().font;
    }

    public void onClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (active && visible && button == 0 && clicked(mouseX, mouseY)) {
            // The game plays the button-press sound before onClick; this stub plays none.
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return active && visible && isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isActive() {
        return visible && active;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
