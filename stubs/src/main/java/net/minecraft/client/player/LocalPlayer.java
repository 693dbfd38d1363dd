// Stand-in for Minecraft's LocalPlayer (the game is not served here): the client's own copy of a player, tied to its server player. Written from its callers.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    /** The server side of this player. */
    public final ServerPlayer connection;

    public LocalPlayer(ServerPlayer connection) {
        super(new Level(true), connection.getName().getString());
        this.connection = connection;
        for (int i = 0; i < getInventory().getContainerSize(); i++) {
            getInventory().setItem(i, connection.getInventory().getItem(i).copy());
        }
    }

    /** Asks the server to close the menu; the server then closes it here too. */
    @Override
    public void closeContainer() {
        connection.closeContainer();
    }

    public void clientSideCloseContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
        Minecraft.getInstance().setScreen(null);
    }
}
