// Stand-in for Minecraft's EditBox (the real game is not available here).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: typed characters go in at the cursor (replacing a selection), the value
 * never exceeds the maximum length and must pass the filter, and the responder hears each change.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private final int textColor = 0xE0E0E0;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        highlightPos = cursorPos;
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





    public void setCursorPosition(int position) {
        cursorPos = Math.max(0, Math.min(value.length(), position));
    }

    public void moveCursorTo(int position, boolean extendSelection) {
        setCursorPosition(position);
        if (!extendSelection) highlightPos = cursorPos;
    }

    public void moveCursorToEnd(boolean extendSelection) {
        moveCursorTo(value.length(), extendSelection);
    }

    /** Inserts at the cursor, replacing the selection; control characters are dropped. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) return;
        String allowed = filterText(text);
        if (allowed.length() > room) allowed = allowed.substring(0, room);
        String result = value.substring(0, start) + allowed + value.substring(end);
        if (!filter.test(result)) return;
        value = result;
        setCursorPosition(start + allowed.length());
        highlightPos = cursorPos;
        onValueChange(value);
    }

    /** Deletes the selection, or count characters after (positive) or before (negative) the cursor. */
    public void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos), end = Math.max(target, cursorPos);
        if (start == end) return;
        String result = value.substring(0, start) + value.substring(end);
        if (!filter.test(result)) return;
        value = result;
        moveCursorTo(start, false);
        onValueChange(value);
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    /** GLFW key codes; modifier bit 1 is Shift and bit 2 is Control. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & 1) != 0;
        boolean control = (modifiers & 2) != 0;
        // Unlike the game, Ctrl+C, Ctrl+X and Ctrl+V are not handled here and return false, and
        // Control with the arrows or Backspace moves or deletes one character rather than a word.
        switch (keyCode) {
            case 65 -> {
                if (!control) return false;
                moveCursorToEnd(false);
                highlightPos = 0;
            }
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursorTo(cursorPos + 1, shift);
            case 263 -> moveCursorTo(cursorPos - 1, shift);
            case 268 -> moveCursorTo(0, shift);
            case 269 -> moveCursorTo(value.length(), shift);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Places the cursor at the character under the click. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - 4;
        moveCursorTo(font.plainSubstrByWidth(value, Math.max(0, offset + Font.CHAR_WIDTH / 2)).length(), false);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int x = getX() + 4;
        int y = getY() + (height - 8) / 2;
        int room = width - 8;
        // Shows the end of a value wider than the box, so the cursor stays in view.
        int visibleChars = Math.max(0, room / Font.CHAR_WIDTH);
        int first = Math.max(0, cursorPos - visibleChars);
        String shown = font.plainSubstrByWidth(value.substring(first), room);
        int color = textColor;
        if (value.isEmpty() && hint != null && !isFocused()) graphics.drawString(font, hint.getString(), x, y, 0xFF808080, true);
        else graphics.drawString(font, shown, x, y, color, true);
        // The cursor is drawn on every frame without blinking, and a selection is not highlighted,
        // unlike in the game.
        if (isFocused()) {
            int cursorX = x + font.width(value.substring(first, Math.min(value.length(), Math.max(first, cursorPos))));
            graphics.fill(cursorX, y - 1, cursorX + 1, y + 10, 0xFFD0D0D0);
        }
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray())
            if (c >= ' ' && c != 127 && c != '\u00a7') out.append(c);
        return out.toString();
    }
}
