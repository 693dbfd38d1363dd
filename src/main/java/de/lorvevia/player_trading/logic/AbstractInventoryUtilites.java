package de.lorvevia.player_trading.logic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Shared inventory helpers for the trade commands. Every loop covers only slots 0 to 35, so armor
 * and offhand slots are never counted, filled or drained.
 */
public abstract class AbstractInventoryUtilites {

    /**
     * 9 hotbar slots plus 27 main slots, which are indices 0 to 35 of Inventory.
     */
    protected static final int MAIN_INVENTORY_SIZE = 36; // Hotbar + Main inventory

    // ==================== ITEM CONSOLIDATION ====================
    protected static Map<ItemStack, Integer> consolidateItemStacks(ItemStack[] items) {
        // Merges stacks of the same item with the same components into one entry with the summed
        // count. Example: stacks of 10 and 5 of one item give one key mapped to 15. Matching uses
        // the linear scan below rather than the map's own key lookup. Null and empty entries are
        // skipped, so an all-empty array gives an empty map.
        Map<ItemStack, Integer> consolidated = new HashMap<>();

        for (ItemStack stack : items) {
            if (stack == null || stack.isEmpty()) {
                continue;
            }

            boolean found = false;

            for (Map.Entry<ItemStack, Integer> entry : consolidated.entrySet()) {
                if (ItemStack.isSameItemSameComponents(entry.getKey(), stack)) {
                    entry.setValue(entry.getValue() + stack.getCount());
                    found = true;
                    break;
                }
            }


            if (!found) {
                // The key is a count-1 copy, so the caller's stack is left unchanged and the total
                // lives only in the map value.
                ItemStack key = stack.copy();
                key.setCount(1);
                consolidated.put(key, stack.getCount());
            }
        }

        return consolidated;
    }

    // ==================== INVENTORY SPACE MANAGEMENT ====================

    /**
     * Count available inventory slots (empty slots only)
     */
    protected static int countAvailableSlots(Inventory inventory) {
        // Counts only fully empty slots. Free room in partly filled stacks is accounted for by
        // calculateRequiredSlots.
        int count = 0;

        for (int i = 0; i < MAIN_INVENTORY_SIZE; i++) {
            if (inventory.getItem(i).isEmpty()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Calculate how many slots are needed for a set of items
     */
    protected static int calculateRequiredSlots(Inventory inventory, Map<ItemStack, Integer> itemsToAdd) {
        // For each item type, free room in matching stacks is used first and the rest needs new
        // slots. Example: 100 items with a max stack of 64 and one existing stack of 40 leave room
        // for 24, so 76 remain, which needs ceil(76/64) = 2 slots.
        int requiredSlots = 0;

        // For each item type we want to add
        for (Map.Entry<ItemStack, Integer> entry : itemsToAdd.entrySet()) {
            ItemStack item = entry.getKey();
            int totalCount = entry.getValue();

            // Check how much space is already available in existing stacks
            int stackableCount = 0;
            for (int i = 0; i < MAIN_INVENTORY_SIZE; i++) {
                ItemStack existingStack = inventory.getItem(i);
                if (!existingStack.isEmpty() && ItemStack.isSameItemSameComponents(existingStack, item)) {
                    // Room per stack is clamped at zero, so a stack already at or over the limit
                    // adds nothing.
                    int maxStackSize = item.getMaxStackSize();
                    int currentCount = existingStack.getCount();
                    stackableCount += Math.max(0, maxStackSize - currentCount);
                }
            }

            // Calculate remaining items that need new slots
            int remainingCount = Math.max(0, totalCount - stackableCount);

            // Each new slot can hold maxStackSize items
            int slotsNeededForThisItem = (remainingCount + item.getMaxStackSize() - 1) / item.getMaxStackSize(); // Ceiling division
            requiredSlots += slotsNeededForThisItem;
        }

        return requiredSlots;
    }

    /**
     * Add items to inventory, first trying to stack with existing items, then using empty slots
     */
    protected static void addItemToInventory(Inventory inventory, ItemStack itemToAdd) {
        // First, try to stack with existing items
        for (int i = 0; i < MAIN_INVENTORY_SIZE; i++) {
            // Tops up matching stacks in slot order. itemToAdd is shrunk in place, so callers pass
            // a copy.
            ItemStack existingStack = inventory.getItem(i);
            if (!existingStack.isEmpty() && ItemStack.isSameItemSameComponents(existingStack, itemToAdd)) {
                int maxStackSize = itemToAdd.getMaxStackSize();
                int currentCount = existingStack.getCount();
                int canAdd = maxStackSize - currentCount;

                if (canAdd > 0) {
                    int toAdd = Math.min(canAdd, itemToAdd.getCount());
                    existingStack.grow(toAdd);
                    itemToAdd.shrink(toAdd);

                    if (itemToAdd.isEmpty()) {
                        return; // All items added
                    }
                }
            }
        }

        // If there are still items left, find empty slots
        for (int i = 0; i < MAIN_INVENTORY_SIZE && !itemToAdd.isEmpty(); i++) {
            // Whatever remains goes into the first empty slot as a whole. If no slot is empty, the
            // remainder stays in itemToAdd and is placed nowhere.
            if (inventory.getItem(i).isEmpty()) {
                inventory.setItem(i, itemToAdd.copy());
                itemToAdd.setCount(0);
                break;
            }
        }
    }

    // ==================== ITEM COUNTING AND REMOVAL ====================

    /**
     * Count how many items of a specific type are in the inventory
     */
    protected static int countItemsInInventory(Inventory inventory, ItemStack targetItem) {
        // Uses the same item-plus-components match as consolidation, so the same item with
        // different components is not counted.
        int count = 0;

        for (int i = 0; i < MAIN_INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(stack, targetItem)) {
                count += stack.getCount();
            }
        }

        return count;
    }

    /**
     * Remove a specific amount of items from inventory
     */
    protected static boolean removeItemsFromInventory(Inventory inventory, ItemStack targetItem, int countToRemove) {
        // Drains matching slots in slot order. It returns false if fewer than countToRemove were
        // present, and stacks already drained stay shrunk.
        int remaining = countToRemove;

        for (int i = 0; i < MAIN_INVENTORY_SIZE && remaining > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(stack, targetItem)) {
                int removeFromThisStack = Math.min(remaining, stack.getCount());
                stack.shrink(removeFromThisStack);
                remaining -= removeFromThisStack;
            }
        }

        return remaining == 0;
    }
}
