/*
 * Lets a player accept another player's pending trade. The trade is looked up, checked against
 * ownership and the acceptor's inventory, and swapped for its completed form in the repository. It
 * is then carried out by taking the requested items from the acceptor and giving them the offered
 * ones. The offering player is told at once if online, or through a stored notification otherwise,
 * and is pointed to the claim command. The method returns 1 on success and 0 on every failure, as
 * a command result.
 */
package de.lorvevia.player_trading.logic;

import com.mojang.text2speech.Narrator;

import de.lorvevia.player_trading.PlayerTradingMod;
import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.PendingNotificationRepository;
import de.lorvevia.player_trading.data.persistence.TradeRepository;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AcceptTrade extends AbstractInventoryUtilites {
    // ==================== TRADE COMMANDS ====================

    public static int acceptTrade(Player player, int tradeId) {
        try {
            // Only pending trades are searched, so an unknown or already completed id gives null
            // and the not-found message.
            Trade trade = TradeRepository.getInstance().getPendingTradeById(tradeId);


            if (trade == null) {
                player.sendSystemMessage(
                        Component.literal("Trade #" + tradeId + " not found!")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }

            // Ownership is compared by UUID, not by name, so accepting one's own offer is refused
            // even after a rename.
            if (trade.offerPlayerId().equals(player.getUUID())) {
                player.sendSystemMessage(
                        Component.literal("You cannot accept your own trade!")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }

            // Validation runs before the repository is touched, so a failed check leaves the trade
            // pending and the inventory unchanged.
            InventoryValidation validation = validateInventory(player.getInventory(), trade);
            if (!validation.canComplete()) {
                player.sendSystemMessage(
                        Component.literal(validation.errorMessage())
                                .withStyle(ChatFormatting.RED));
                return 0;
            }

            // complete builds the finished trade with the acceptor's UUID, name and current time.
            // A false result from replacePendingTrade is treated as the trade having gone, and the
            // inventory is not touched.
            var completed = trade.complete(player.getUUID(), player.getName().getString(), System.currentTimeMillis());
            boolean replaced = TradeRepository.getInstance().replacePendingTrade(trade, completed);
            if (!replaced) {
                player.sendSystemMessage(
                        Component.literal("Trade #" + tradeId + " is no longer available!")
                                .withStyle(ChatFormatting.YELLOW));
                return 0;
            }

            // Execute the trade
            boolean tradeExecuted = executeTrade(player.getInventory(), trade);

            // getPlayer returns null for an offline UUID, which selects the stored-notification
            // branch below.
            if (tradeExecuted) {
                // Notify the original player
                Player offerPlayer = player.getServer().getPlayerList().getPlayer(trade.offerPlayerId());
                if (offerPlayer != null) {
                    offerPlayer.sendSystemMessage(
                            Component.literal("Your trade #" + tradeId + " was completed by " + player.getName().getString() + "! Use /trade claim to receive your items.")
                                    .withStyle(ChatFormatting.GREEN));
                } else {
                    // Store notification for when offer player comes back online
                    PendingNotificationRepository.getInstance().addNotification(trade.offerPlayerId(),
                            "Your trade #" + tradeId + " was completed by " + player.getName().getString() + "! Use /trade claim to receive your items."
                    );
                }

                player.sendSystemMessage(
                        Component.literal("Trade #" + tradeId + " completed successfully!")
                                .withStyle(ChatFormatting.GREEN));
                return 1;
            } else {
                PlayerTradingMod.LOGGER.error("Trade #{} execution failed for unknown reason - player {}", tradeId, player.getName().getString());
                player.sendSystemMessage(
                        Component.literal("Trade execution failed!")
                                .withStyle(ChatFormatting.RED));
                return 0;
            }
        } catch (Exception e) {
            // Any exception from the repository or the inventory helpers is shown to the player
            // with its message and gives 0.
            Narrator.LOGGER.error("Error accepting trade #" + tradeId, e);
            player.sendSystemMessage(
                    Component.literal("Error accepting trade: " + e.getMessage())
                            .withStyle(ChatFormatting.RED));
            return 0;
        }
    }

// ==================== INVENTORY VALIDATION ====================

    /**
     * Check if player has enough items and space to complete the trade
     */
    private static InventoryValidation validateInventory(Inventory inventory, Trade trade) {
        // Check if player has required items
        Map<ItemStack, Integer> requiredItems = consolidateItemStacks(trade.ItemsRequest());
        // Requested stacks are merged per item and components first. A request of two stacks of 32
        // of the same item is therefore checked as 64 against the total across the 36 main slots,
        // and holding only 40 gives "You need 64x ... but only have 40x".
        for (Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()) {
            ItemStack requiredItem = entry.getKey();
            int requiredCount = entry.getValue();
            int playerCount = countItemsInInventory(inventory, requiredItem);

            if (playerCount < requiredCount) {
                return new InventoryValidation(false,
                        "You need "+requiredCount+"x "+requiredItem.getHoverName().getString()+" but only have "+playerCount+"x");
            }
        }

        // Check if player has space for the reward items
        int availableSlots = countAvailableSlots(inventory);

        // Slot need is computed by first using room left in matching partial stacks and then
        // ceiling-dividing the rest by the max stack size. For example, 70 items with a stack size
        // of 64 and an existing stack of 60 leaves room for 4, so 66 remain and (66+63)/64 = 2
        // slots are needed.
        Map<ItemStack, Integer> offeredItems = consolidateItemStacks(trade.ItemsOffer());
        int requiredSlots = calculateRequiredSlots(inventory, offeredItems);

        if (requiredSlots > availableSlots) {
            return new InventoryValidation(false,
                    "Not enough inventory space! Need " + requiredSlots + " slots but only have " + availableSlots);
        }

        // The empty message is not read by acceptTrade when canComplete is true.
        return new InventoryValidation(true, "");
    }

// ==================== TRADE EXECUTION ====================

    /**
     * Execute the trade by removing required items and adding reward items
     */
    private static boolean executeTrade(Inventory inventory, Trade trade) {
        try {
            // Remove required items
            Map<ItemStack, Integer> requiredItems = consolidateItemStacks(trade.ItemsRequest());
            // Each removal drains matching slots in slot order, and it returns false only when
            // fewer items are present than asked for.
            for (Map.Entry<ItemStack, Integer> entry : requiredItems.entrySet()) {
                ItemStack itemToRemove = entry.getKey();
                int countToRemove = entry.getValue();

                if (!removeItemsFromInventory(inventory, itemToRemove, countToRemove)) {
                    return false;
                }
            }

            // Offered stacks are added one by one as copies, because addItemToInventory shrinks or
            // zeroes the stack it is given and would otherwise alter the stored trade.
            for (ItemStack item : trade.ItemsOffer()) {
                if (item != null && !item.isEmpty()) {
                    addItemToInventory(inventory, item.copy());
                }
            }

            return true;
        } catch (Exception e) {
            // Any exception here becomes false, which acceptTrade reports as an execution failure.
            Narrator.LOGGER.info(e.getMessage());
            Narrator.LOGGER.info("Trade execution failed", e);
            return false;
        }
    }

    /**
     * Pairs the pass/fail result with the text shown to the player when the check fails.
     */
    private record InventoryValidation(boolean canComplete, String errorMessage) {}
}
