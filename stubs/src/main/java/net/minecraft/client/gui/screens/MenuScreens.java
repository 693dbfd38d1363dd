// Stand-in for Minecraft's MenuScreens (the game is not served here): the screen constructor registered for each menu type, and opening the client's menu with its screen. Written from its callers.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    /** Builds the client's menu and its screen, makes the menu the player's open one and shows the screen. */
    @SuppressWarnings("unchecked")
    public static void create(MenuType<?> type, Minecraft minecraft, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        ScreenConstructor<AbstractContainerMenu, ?> constructor = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(type);
        if (constructor == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Inventory inventory = minecraft.player.getInventory();
        AbstractContainerMenu menu = type.create(containerId, inventory, extraData);
        Screen screen = constructor.create(menu, inventory, title);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(screen);
    }
}
