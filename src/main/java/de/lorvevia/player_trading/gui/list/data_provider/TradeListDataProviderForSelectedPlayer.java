/*
 * Lists the pending trades offered by one chosen player, with an accept action so the viewer can
 * take them.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.List;

public class TradeListDataProviderForSelectedPlayer extends AbstractTradeListDataProvider {
    private final String selectedPlayerName;

    public TradeListDataProviderForSelectedPlayer(String selectedPlayerName) {
        this.selectedPlayerName = selectedPlayerName;
    }
    @Override
    public List<Trade> getTrades() {
        // Uses the same exact-name filter as TradeListDataProviderForPlayer, keyed on a name the
        // caller passes in rather than on the command runner.
        return TradeRepository.getInstance().getAllPendingTrades().stream().filter(x -> selectedPlayerName.equals(x.offerPlayerName())).toList();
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
