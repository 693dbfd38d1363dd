// Stand-in for Minecraft's Registry (the game is not served here): only used as the type a registry key names, written from its callers.
package net.minecraft.core;

public interface Registry<T> {
}
