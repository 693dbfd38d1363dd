// Stand-in for Minecraft's Player (the game is not served here): name, UUID, inventory, open menu and the chat it received. Written from its callers.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    private final Level level;
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    /** An offline-mode UUID: the same name gives the same UUID after a restart. */
    protected Player(Level level, String name) {
        this.level = level;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Component getName() {
        return Component.literal(name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public MinecraftServer getServer() {
        return null;
    }

    public boolean isAlive() {
        return true;
    }

    public void sendSystemMessage(Component message) {
        synchronized (messages) {
            messages.add(message);
        }
    }

    /** The chat messages received since the last call, for the host to print. */
    public List<Component> takeMessages() {
        synchronized (messages) {
            List<Component> taken = new ArrayList<>(messages);
            messages.clear();
            return taken;
        }
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, null);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
    }
}
