// Stand-in for Minecraft's chat Component (the game is not served here): text with an optional colour, written from its callers.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The whole text, children included. */
    String getString();

    /** The colour set on this component itself, or null. */
    ChatFormatting getColor();
}
