/*
 * Rebuilds a trade list provider on the receiving side from the bytes produced by
 * AbstractTradeListDataProvider.writeToBuffer. It holds the decoded values instead of querying any
 * repository.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import de.lorvevia.player_trading.data.model.Trade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class TradeListDataProviderDeserialize extends AbstractTradeListDataProvider{
    protected final String displayName;
    protected final String buttonText;
    private final TradeListActionType actionType;
    private final List<Trade> trades;

    /**
     * Reads in the writer's order: name, tooltip, enum, then a count and that many trades. A count
     * of zero or less leaves the list empty.
     */
    public TradeListDataProviderDeserialize(RegistryFriendlyByteBuf buffer) {
        this.displayName = buffer.readUtf();
        this.buttonText = buffer.readUtf();
        this.actionType = buffer.readEnum(TradeListActionType.class);
        int tradeCount = buffer.readInt();
        this.trades = new ArrayList<>();
        for (int i = 0; i < tradeCount; i++) {
            trades.add(Trade.readFromBuffer(buffer));
        }
    }

    @Override
    public List<Trade> getTrades() {
        // Callers get a read-only view, so the decoded trades cannot be changed through it.
        return Collections.unmodifiableList(trades);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getButtonTooltip() {
        return buttonText;
    }

    @Override
    public TradeListActionType getTradeActionType() {
        return actionType;
    }
}
