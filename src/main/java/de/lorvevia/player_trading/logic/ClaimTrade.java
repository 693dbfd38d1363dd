/*
 * Gives the requested items of completed trades to the player who made the offer. This can be done
 * for all trades at once, for one trade id, or by opening a list menu of claimable trades. Each
 * claim goes through claimSingleTrade, which checks free space, removes the trade from the
 * repository and then adds the items. claimAll skips trades that do not fit and reports how many
 * succeeded, and its return value is that count.
 */
package de.lorvevia.player_trading.logic;

import de.lorvevia.player_trading.PlayerTradingMod;
import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.list.TradeListMenuProvider;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderListClaim;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ClaimTrade extends AbstractInventoryUtilites {
    // ==================== TRADE COMMANDS ====================

    /**
     * Claim all completed trade rewards
     */
    public static int claimAll(Player player) {
        try {
            // The list is fetched for this player's UUID, and the loop does not check ownership
            // again.
            List<Trade> playerTrades = TradeRepository.getInstance().getCompletedTradesForSeller(player.getUUID());

            if (playerTrades.isEmpty()) {
                player.sendSystemMessage(
                        Component.literal("No completed trades to claim!")
                                .withStyle(ChatFormatting.YELLOW));
                return 0;
            }

            int claimedCount = 0;

            // Try to claim each trade individually, counting successes
            for (Trade trade : playerTrades) {
                // Space is checked again for each trade against the inventory as filled by earlier
                // claims. With 3 empty slots and three trades of non-stacking items each needing 2
                // new slots, only the first is claimed and 1 is returned.
                if (claimSingleTrade(player, trade)) {
                    claimedCount++;
                }
            }

            if (claimedCount > 0) {
                player.sendSystemMessage(
                        Component.literal("Claimed " + claimedCount + " completed trades!")
                                .withStyle(ChatFormatting.GREEN));
            } else {
                // Reached only when every trade failed the space check, after each failure already
                // sent its own message.
                player.sendSystemMessage(
                        Component.literal("Could not claim any trades due to insufficient inventory space!")
                                .withStyle(ChatFormatting.RED));
            }

            return claimedCount;

        } catch (Exception e) {
            player.sendSystemMessage(
                    Component.literal("Error claiming trades: " + e.getMessage())
                            .withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Claim a specific completed trade
     */
    public static int claimSpecific(Player player, int tradeId) {
        try {
            // Only completed trades are searched, so a pending trade's id is reported as not
            // found.
            Trade trade = TradeRepository.getInstance().getCompletedTradeById(tradeId);

            if (trade == null) {
                player.sendSystemMessage(Component.literal("Completed trade #"+tradeId+" not found!").withStyle(ChatFormatting.RED));
                return 0;
            }

            // Only the offering player may claim, because the items being given are what the
            // acceptor paid for that offer.
            if (!trade.offerPlayerId().equals(player.getUUID())) {
                player.sendSystemMessage(
                        Component.literal("This is not your trade!")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }
            if(claimSingleTrade(player, trade)){
                player.sendSystemMessage(
                        Component.literal("Claimed trade #"+tradeId+" successfully!")
                                .withStyle(ChatFormatting.GREEN));

                return 1;
            }
            else {
                // claimSingleTrade returns false only when space is short, so this message always
                // follows the space error it already sent.
                player.sendSystemMessage(
                        Component.literal("Something unknown went wrong")
                                .withStyle(ChatFormatting.YELLOW));
                return 0;

            }

        } catch (Exception e) {
            // The exception is logged as a warning and also shown to the player.
            PlayerTradingMod.LOGGER.warn("Error claiming trade" + e);
            player.sendSystemMessage(
                    Component.literal("Error claiming trade: " + e.getMessage())
                            .withStyle(ChatFormatting.RED));
            return 0;
        }

    }
    /**
     * The provider is built for the caller's UUID. An empty list sends a message instead of
     * opening an empty menu; otherwise writeToBuffer writes the provider's data into the menu-open
     * packet for the client.
     */
    public static int listClaimableTradesGui(Player player) {
        // Create data provider for this specific player
        TradeListDataProviderListClaim dataProvider = new TradeListDataProviderListClaim(player.getUUID());

        List<Trade> trades = dataProvider.getTrades();

        if (trades.isEmpty()) {
            player.sendSystemMessage(
                    Component.literal("You have Currently no Completed Trades")
                            .withStyle(ChatFormatting.YELLOW)
            );
            return 0;
        }

        player.openMenu(new TradeListMenuProvider(dataProvider), dataProvider::writeToBuffer);
        return 1;
    }


    // ==================== HELPER FUNCTIONS ====================

    /**
     * Claim a single trade, returning true if successful, false if failed
     */
    private static boolean claimSingleTrade(Player player, Trade trade) {
        Inventory inventory = player.getInventory();
        // The claimer receives the trade's requested items, merged per item type so the slot count
        // covers all stacks together.
        Map<ItemStack, Integer> itemsToAdd = consolidateItemStacks(trade.ItemsRequest());

        // Check space for this specific trade
        int requiredSlots = calculateRequiredSlots(inventory, itemsToAdd);
        int availableSlots = countAvailableSlots(inventory);

        // The check uses the same arithmetic as acceptance: partial matching stacks absorb items
        // first, then new slots are counted by ceiling division.
        if (requiredSlots > availableSlots) {
            player.sendSystemMessage(Component.literal(
                            "Not enough inventory space to claim trade #"+trade.id()+"! Need "+requiredSlots+" slots but only have "+availableSlots)
                    .withStyle(ChatFormatting.RED)
            );
            return false;
        }

        // Remove from completed trades
        TradeRepository.getInstance().removeTrade(trade);

        // Add rewards to inventory
        for (ItemStack item : trade.ItemsRequest()) {
            // The trade was removed from the repository on the line above, and the stored stacks
            // are copied so addItemToInventory cannot shrink them.
            if (item != null && !item.isEmpty()) {
                addItemToInventory(inventory, item.copy());
            }
        }

        return true;
    }

}
