// Stand-in for Minecraft's holder lookup (the game is not served here): only the registry Provider marker handed to save/load.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
