// Stand-in for Minecraft's RegistryAccess (the game is not served here): the registry lookup that buffers and saved data carry, written from its callers.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
