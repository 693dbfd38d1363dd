// Stand-in for Minecraft's ChatFormatting (the game is not served here): the chat colours the mod uses, written from its callers.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    GREEN,
    RED,
    YELLOW
}
