// Stand-in for Minecraft's Font (the game is not served here): a fixed-width font of 6 pixels a character and 9 a line, written from its callers.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
