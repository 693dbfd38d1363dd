/*
 * Lists pending trades offered by players other than the viewer, with an accept action. The
 * viewer's name is fixed when the provider is built.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import com.mojang.brigadier.context.CommandContext;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

public class TradeListDataProviderAllTrades extends AbstractTradeListDataProvider {
    private final String playerName;

    public TradeListDataProviderAllTrades(CommandContext<CommandSourceStack> context ) {
        // Takes the name of the player who ran the command.
        this.playerName =context.getSource().getPlayer().getName().getString();
    }

    public TradeListDataProviderAllTrades(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public List<Trade> getTrades() {
        // Queries the repository on each call, so trades added after construction appear. Matching
        // is by exact name, case included, and a trade whose offer player name is null is kept
        // because equals is called on the viewer's name.
        return TradeRepository.getInstance().getAllPendingTrades().stream().filter(x -> !playerName.equals(x.offerPlayerName())).toList();
    }

    @Override
    public String getDisplayName() {
        return "List Trades";
    }

    @Override
    public String getButtonTooltip() {
        return "Accept Trade";
    }

    @Override
    public TradeListActionType getTradeActionType() {
        return TradeListActionType.ACCEPT_TRADE;
    }
}
