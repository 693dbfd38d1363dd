package de.lorvevia.player_trading;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.list.TradeListMenu;

import host.GameConsole;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Helpers shared by the command, rule and persistence tests. */
public abstract class TradeTestBase extends GameTestSupport {
    /** Fills every empty main inventory slot with a full stack of the item. */
    protected static void fill(Player player, Item item) {
        for (int i = 0; i < 36; i++) {
            if (player.getInventory().getItem(i).isEmpty()) player.getInventory().setItem(i, new ItemStack(item, item.getDefaultMaxStackSize()));
        }
    }

    /** The ids of the trades in the player's open trade list menu. */
    protected static List<Integer> listed(Player player) {
        TradeListMenu menu = assertInstanceOf(TradeListMenu.class, player.containerMenu);
        return menu.getDataProvider().getTrades().stream().map(Trade::id).sorted().toList();
    }

    /** The completions the player is offered for the unfinished last word of the input. */
    protected static List<String> tab(ServerPlayer player, String input) {
        CommandDispatcher<CommandSourceStack> dispatcher = GameConsole.dispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, new CommandSourceStack(GameConsole.server(), player)))
                .join().getList().stream().map(Suggestion::getText).toList();
    }
}
