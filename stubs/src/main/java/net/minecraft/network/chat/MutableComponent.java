// Stand-in for Minecraft's MutableComponent (the game is not served here): literal text, appended children and a colour, written from its callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        // Bold, italic and other non-colour formats become the colour here; the game sets them as
        // flags instead.
        this.color = formatting;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    @Override
    public ChatFormatting getColor() {
        return color;
    }

    @Override
    public String toString() {
        return getString();
    }
}
