// Stand-in for Minecraft's Level (the game is not served here): tells the server side from the client side, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public class Level {
    private final boolean clientSide;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }
}
