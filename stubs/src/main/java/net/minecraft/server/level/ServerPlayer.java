// Stand-in for Minecraft's ServerPlayer (the game is not served here): opens and closes menus on the server and, for the player the client plays, on the client. Written from its callers.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private boolean alive = true;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.overworld(), name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    /** The player leaves: the open menu is closed and the player is no longer alive. */
    public void disconnect() {
        closeContainer();
        alive = false;
    }

    /** Closes the open menu, builds the new one and, for the played player, the client's menu and screen. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (isPlayedByClient()) {
            RegistryFriendlyByteBuf extraData = null;
            if (extraDataWriter != null) {
                extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
                extraDataWriter.accept(extraData);
            }
            MenuScreens.create(menu.getType(), Minecraft.getInstance(), containerCounter, provider.getDisplayName(), extraData);
        }
        return OptionalInt.of(containerCounter);
    }

    /** Runs removed on the server menu, then on the client's menu, and closes the screen. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
        if (isPlayedByClient()) {
            Minecraft.getInstance().player.clientSideCloseContainer();
        }
    }

    public boolean isPlayedByClient() {
        LocalPlayer client = Minecraft.getInstance().player;
        return client != null && client.connection == this;
    }
}
