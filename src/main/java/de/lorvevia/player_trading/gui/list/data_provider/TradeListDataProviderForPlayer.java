/*
 * Lists the viewer's own pending trade offers with a cancel action. It uses the inverse of the
 * filter in TradeListDataProviderAllTrades.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import com.mojang.brigadier.context.CommandContext;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

public class TradeListDataProviderForPlayer extends AbstractTradeListDataProvider {
    private final String playerName;

    public TradeListDataProviderForPlayer(CommandContext<CommandSourceStack> context) {
        // Captures the command runner's name once, and every later query uses this fixed name.
        this.playerName =context.getSource().getPlayer().getName().getString();
    }

    public TradeListDataProviderForPlayer(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public List<Trade> getTrades() {
        // Keeps only trades whose offer player name equals the viewer's name exactly, case
        // included. The repository is queried again on each call.
        return TradeRepository.getInstance().getAllPendingTrades().stream().filter(x -> playerName.equals(x.offerPlayerName())).toList();

    }

    @Override
    public String getDisplayName() {
        return "Pending Trades";
    }

    @Override
    public String getButtonTooltip() {
        return "Cancel Trade";
    }

    @Override
    public TradeListActionType getTradeActionType() {
        return TradeListActionType.CANCEL_TRADE;
    }
}
