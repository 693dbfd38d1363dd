/*
 * Supplies a titled trade list, its button tooltip and its action type for a list screen, and
 * writes them all to a network buffer.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import de.lorvevia.player_trading.data.model.Trade;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

public abstract class AbstractTradeListDataProvider {

    public abstract List<Trade> getTrades();

    public abstract String getDisplayName();

    public abstract String getButtonTooltip();

    public abstract TradeListActionType getTradeActionType();

    /**
     * The write order must match the reads in TradeListDataProviderDeserialize's constructor, and
     * the trade count comes first so the reader knows how many trades follow.
     */
    public void writeToBuffer (RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(getDisplayName());
        buffer.writeUtf(getButtonTooltip());
        buffer.writeEnum(getTradeActionType());

        List<Trade> trades = getTrades();
        buffer.writeInt(trades.size());
        for (Trade trade : trades) {
            trade.writeToBuffer(buffer);
        }

    }
}
