// Stand-in for Minecraft's EditBox (the game is not served here): a one-line text field that types at its end and deletes with Backspace, written from its callers.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** A longer value is cut to the new length. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    /** Called with the new value after each change. */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    public boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !isMouseOver(mouseX, mouseY)) return false;
        setFocused(true);
        return true;
    }

    /** A printable character typed while focused is taken; it is added only under the max length. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) return false;
        if (value.length() < maxLength) {
            value += codePoint;
            changed();
        }
        return true;
    }

    /** While focused, Backspace removes the last character; other keys are not handled. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        String shown = value.isEmpty() && hint != null ? "hint \"" + hint.getString() + "\"" : "\"" + value + "\"";
        guiGraphics.lines().add("editbox " + shown + " " + bounds() + " focused=" + isFocused());
    }
}
