package de.lorvevia.player_trading;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import host.GameConsole;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Boots the mod once, as the host does, and starts a fresh server on a new world for each test.
 * Commands go through the registered dispatcher; settle() does what the game does between inputs.
 */
public abstract class GameTestSupport {
    @TempDir
    protected Path world;

    @BeforeAll
    static void bootMod() throws Exception {
        GameConsole.boot();
    }

    @BeforeEach
    void startServer() {
        GameConsole.startServer(world);
    }

    @AfterEach
    void stopServer() {
        GameConsole.stopServer();
        GameConsole.settle();
    }

    protected static ServerPlayer login(String name) {
        return GameConsole.login(name);
    }

    /** The client plays this player from now on. */
    protected static void play(ServerPlayer player) {
        GameConsole.play(player);
    }

    protected static void give(Player player, Item item, int count) {
        player.getInventory().placeItemBackInInventory(new ItemStack(item, count));
    }

    /** Runs a command line (without slash) as the player, or as the console for null, then settles. */
    protected static int command(ServerPlayer player, String line) throws Exception {
        try {
            return GameConsole.dispatcher().execute(line, new CommandSourceStack(GameConsole.server(), player));
        } finally {
            GameConsole.settle();
        }
    }

    /** The texts of the chat messages the player received since the last call. */
    protected static List<String> chat(Player player) {
        return player.takeMessages().stream().map(Component::getString).toList();
    }

    /** Stores a pending trade offered by the player, as CreateTradeMenu does. */
    protected static Trade offer(Player player, ItemStack[] offered, ItemStack[] requested) {
        TradeRepository repository = TradeRepository.getInstance();
        Trade trade = Trade.createOffer(repository.getNextId(), offered, requested, player.getUUID(), player.getName().getString());
        repository.addTrade(trade);
        return trade;
    }

    protected static ItemStack[] stacks(Object... itemsAndCounts) {
        ItemStack[] stacks = new ItemStack[itemsAndCounts.length / 2];
        for (int i = 0; i < stacks.length; i++) stacks[i] = new ItemStack((Item) itemsAndCounts[2 * i], (Integer) itemsAndCounts[2 * i + 1]);
        return stacks;
    }

    protected static int count(Player player, Item item) {
        int count = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == item) count += stack.getCount();
        }
        return count;
    }

    protected static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** Renders the client's screen with the mouse at (x, y) and returns the draw lines. */
    protected static List<String> render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen().render(graphics, mouseX, mouseY, 0);
        return graphics.lines();
    }

    /** A mouse click on the client's screen, with modifier keys held, then settles. */
    protected static boolean click(int x, int y, int button, String... modifiers) {
        List<String> held = Arrays.asList(modifiers);
        Screen.setModifiers(held.contains("shift"), held.contains("ctrl"), held.contains("alt"));
        try {
            return screen().mouseClicked(x, y, button);
        } finally {
            Screen.setModifiers(false, false, false);
            GameConsole.settle();
        }
    }
}
