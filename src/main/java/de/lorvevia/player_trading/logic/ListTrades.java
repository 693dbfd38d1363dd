/*
 * Opens the shared trade list menu with one of three data providers: all trades, trades of another
 * named player, or the caller's own open trades. Each method asks its provider for trades first.
 * An empty list sends a yellow chat message and returns 0 without opening a menu. Otherwise the
 * provider writes its data into the menu-open packet and 1 is returned.
 */
package de.lorvevia.player_trading.logic;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.list.TradeListMenuProvider;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderAllTrades;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderForPlayer;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderForSelectedPlayer;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ListTrades {
    public static int ListAllTrades(Player player) {
        TradeListDataProviderAllTrades dataProvider = new TradeListDataProviderAllTrades(player.getName().getString());
        List<Trade> trades = dataProvider.getTrades();

        // An empty result stops here, so the menu is never opened with nothing to show.
        if (trades.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("No trades found to Display")
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }
        player.openMenu(new TradeListMenuProvider(dataProvider), dataProvider::writeToBuffer);
        return 1;
    }


    public static int listTradesGuiFilteredByPlayer(Player player, String selectedPlayerName) {

        // The comparison is String.equals on the display name, so it is exact and case-sensitive;
        // a match sends the caller to the pending command instead.
        if(selectedPlayerName.equals(player.getName().getString())){
            player.sendSystemMessage(
                    Component.literal("Cannot display own Trades, Please use /trade pending for that")
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }

        // Create data provider for this specific player
        TradeListDataProviderForSelectedPlayer dataProvider = new TradeListDataProviderForSelectedPlayer(selectedPlayerName);
        // Trades are loaded before opening so that a player with no trades gets a message naming
        // them.
        List<Trade> trades = dataProvider.getTrades();

        if (trades.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("No trades found for player: " + selectedPlayerName)
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }
        player.openMenu(new TradeListMenuProvider(dataProvider), dataProvider::writeToBuffer);
        return 1;
    }

    /**
     * The caller's own trades are selected by name string, passed to the provider constructor.
     */
    public static int listOwnTradesGui(Player player) {
        // Create data provider for this specific player
        TradeListDataProviderForPlayer dataProvider = new TradeListDataProviderForPlayer(player.getName().getString());

        List<Trade> trades = dataProvider.getTrades();

        if (trades.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("You have Currently no Open Trades")
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }

                // Same as the other methods: the provider serializes its trade data into the
                // menu-open packet.
                player.openMenu(new TradeListMenuProvider(dataProvider), dataProvider::writeToBuffer);
        return 1;
    }
    
}
