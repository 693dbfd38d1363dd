/*
 * Lists a player's completed trades as seller, with a claim action. Unlike the other providers, it
 * identifies the player by UUID instead of name.
 */
package de.lorvevia.player_trading.gui.list.data_provider;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public class TradeListDataProviderListClaim extends AbstractTradeListDataProvider{
    private final UUID playerUUID;

    public TradeListDataProviderListClaim(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the command source is not a
        // player, and the constructor passes that on.
        playerUUID = context.getSource().getPlayerOrException().getUUID();
    }

    public TradeListDataProviderListClaim(UUID playerUUID) {
        this.playerUUID = playerUUID;
    }

    @Override
    public List<Trade> getTrades() {
        // Choosing the completed trades is left to the repository, and its list is returned as is
        // with no further filtering.
        return TradeRepository.getInstance().getCompletedTradesForSeller(playerUUID);
    }

    @Override
    public String getDisplayName() {
        return "Completed Trades";
    }

    @Override
    public String getButtonTooltip() {
        return "Claim Trade";
    }

    @Override
    public TradeListActionType getTradeActionType() {
        return TradeListActionType.CLAIM_TRADE;
    }
}
