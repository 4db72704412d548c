// Stand-in for Minecraft (net.minecraft.client.gui.components.EditBox): a text field with value, max length, responder, hint and a cursor; typing reaches it while visible and focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's text field, it keeps no selection, text filter, formatter or suggestion and
 * handles no clipboard keys. It draws plain text and the hint, with no border sprite or cursor.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int cursorPos;
    // First character shown: the field shows the part of the value that fits, keeping the cursor in view.
    private int displayPos;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String text) {
        if (text == null) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange(text);
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    private void onValueChange(String newText) {
        if (responder != null) {
            responder.accept(newText);
        }
    }

    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                allowed.append(c);
            }
        }
        String insert = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        // The game replaces the selected range here and cuts before a split surrogate pair; this
        // stub has no selection and may cut a pair.
        value = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        moveCursorTo(cursorPos + insert.length());
        onValueChange(value);
    }

    private void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start != end) {
            value = value.substring(0, start) + value.substring(end);
            moveCursorTo(start);
            onValueChange(value);
        }
    }

    private void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        // A fixed Font.CHAR_WIDTH per character stands in for the game's measured glyph widths,
        // here and in visibleText and onClick.
        int shown = getInnerWidth() / Font.CHAR_WIDTH;
        if (cursorPos < displayPos) {
            displayPos = cursorPos;
        } else if (cursorPos > displayPos + shown) {
            displayPos = cursorPos - shown;
        }
        displayPos = Math.max(0, Math.min(value.length(), displayPos));
    }

    private int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    private String visibleText() {
        String rest = value.substring(displayPos);
        int shown = getInnerWidth() / Font.CHAR_WIDTH;
        return rest.length() > shown ? rest.substring(0, Math.max(0, shown)) : rest;
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            // Modifiers are ignored: the game deletes or moves by words with Ctrl held and extends
            // a selection with Shift.
            case GLFW.GLFW_KEY_BACKSPACE -> deleteChars(-1);
            case GLFW.GLFW_KEY_DELETE -> deleteChars(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursorPos - 1);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursorPos + 1);
            case GLFW.GLFW_KEY_HOME -> moveCursorTo(0);
            case GLFW.GLFW_KEY_END -> moveCursorTo(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        String shownText = visibleText();
        int chars = Math.max(0, Math.min(shownText.length(), offset / Font.CHAR_WIDTH));
        moveCursorTo(displayPos + chars);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        int color = isEditable ? 0xE0E0E0 : 0x707070;
        String shownText = visibleText();
        if (!shownText.isEmpty()) {
            guiGraphics.drawString(font, shownText, textX, textY, color);
        }
        if (hint != null && shownText.isEmpty() && !isFocused()) {
            guiGraphics.drawString(font, hint, textX, textY, color);
        }
    }
}
