/*
 * Lets the creator of a pending trade withdraw it and get the offered items back into their main
 * inventory. Checks run in a fixed order: the trade must exist among pending trades, belong to the
 * caller, and its offered items must fit. Only then is it removed from the repository and the
 * items returned. The method returns 1 on success and 0 otherwise, with a chat message in each
 * case.
 */
package de.lorvevia.player_trading.logic;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CancelTrade  extends AbstractInventoryUtilites {
    // ==================== CANCEL TRADE (LOGIC FUNCTION) ====================
    public static int cancelTrade(Player player, int tradeId) {
        try {
            Trade trade = TradeRepository.getInstance().getPendingTradeById(tradeId);

            if (trade == null) {
                player.sendSystemMessage(
                        Component.literal("Trade #"+tradeId+" not found!").withStyle(ChatFormatting.RED));
                return 0;
            }

            // Only the offering player's UUID may cancel; everyone else gets an error and the
            // trade stays.
            if (!trade.offerPlayerId().equals(player.getUUID())) {
                player.sendSystemMessage(
                        Component.literal("You can only cancel your own trades!")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }

            // Check if player has inventory space to receive items back

            if (!validateInventorySpaceForReturn(player.getInventory(), trade)) {
                // This message means the trade is still pending, because the space check runs
                // before removal; the player can free slots and retry.
                player.sendSystemMessage(
                        Component.literal("Not enough inventory space to receive your offered items back! Free up some space and try again.")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }

            // Remove from active trades
            boolean removed = TradeRepository.getInstance().removePendingTrade(trade);

            // Items are handed back only when this call removed the trade, so a false result
            // returns nothing.
            if (removed) {
                // Return offered items to player
                returnOfferedItems(player.getInventory(), trade);

                player.sendSystemMessage(
                        Component.literal("Trade #"+tradeId+" has been canceled! Your offered items have been returned to your inventory.")
                                .withStyle(ChatFormatting.GREEN));
                return 1;
            } else {
                player.sendSystemMessage(
                        Component.literal("Trade #"+tradeId+" is no longer available for cancellation!")
                                .withStyle(ChatFormatting.YELLOW));
                return 0;
            }

        } catch (Exception e) {
            // Exceptions are reported with their message and give 0; the trade's state depends on
            // how far the steps got.
            player.sendSystemMessage(
                    Component.literal("Error canceling trade: " + e.getMessage())
                            .withStyle(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Looks up by id through getTradeById, unlike cancelTrade, which looks only at pending trades.
     */
    private static Trade findTradeById(int tradeId) {
        return TradeRepository.getInstance().getTradeById(tradeId);
    }

// ==================== ITEM RETURN FUNCTIONS ====================

    /**
     * Check if player has enough inventory space to receive the offered items back
     */
    private static boolean validateInventorySpaceForReturn(Inventory inventory, Trade trade) {
        // Calculate space needed for offered items
        Map<ItemStack, Integer> itemsToReturn = consolidateItemStacks(trade.ItemsOffer());
        // The offered stacks are merged per item type. Room in matching partial stacks is used
        // first, and the remainder needs ceiling(count / max stack size) empty slots among the 36
        // main slots.
        int requiredSlots = calculateRequiredSlots(inventory, itemsToReturn);
        int availableSlots = countAvailableSlots(inventory);

        return requiredSlots <= availableSlots;
    }

    /**
     * Return offered items to player's inventory
     */
    private static void returnOfferedItems(Inventory inventory, Trade trade) {
        // Each stored stack is copied before adding, since addItemToInventory shrinks the stack it
        // receives.
        for (ItemStack offeredItem : trade.ItemsOffer()) {
            if (offeredItem != null && !offeredItem.isEmpty()) {
                // Use the shared item addition logic to handle stacking properly
                addItemToInventory(inventory, offeredItem.copy());
            }
        }
    }
}
