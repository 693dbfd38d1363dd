// Stand-in for Minecraft's MinecraftServer (the game is not served here): one world folder, its overworld storage and the player list. Written from its callers.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();

    /** Saved data lives in world/data, as in the game. */
    public MinecraftServer(Path worldFolder) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data"), registryAccess()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    /** Writes every saved data marked dirty. */
    public void saveAll() {
        overworld.getDataStorage().save();
    }
}
