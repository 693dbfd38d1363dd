package de.lorvevia.player_trading.gui.slot;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot holding a template item that sets an amount; the item cannot be picked back up.
 */
public class PhantomSlot extends Slot {
    public PhantomSlot(Container container, int slotIndex, int posX, int posY) {
        super(container, slotIndex, posX, posY);
    }

    @Override
    public boolean mayPickup(Player player) {
        return false; // Can't pick up phantom items
    }

    @Override
    public boolean mayPlace(ItemStack itemStack) {
        return true; // Can place anything
    }

    // Phantom slot specific: increase the count of the phantom item
    public void increaseCount(int amount) {
        ItemStack current = getItem();
        if (!current.isEmpty()) {
            // Capped at the max stack size: 60 plus 10 on a 64 stack gives 64. An empty slot is
            // left empty.
            int newCount = Math.min(current.getCount() + amount, current.getMaxStackSize());
            current.setCount(newCount);
        }
    }

    // Phantom slot specific: decrease the count of the phantom item
    public void decreaseCount(int amount) {
        ItemStack current = getItem();
        if (!current.isEmpty()) {
            // Never goes below 1: 3 minus 5 gives 1. Only clearPhantomItem empties the slot.
            int newCount = current.getCount() - amount;
            if (newCount <= 0) {
                current.setCount(1);
            } else {
                current.setCount(newCount);
            }
        }
    }

    // Phantom slot specific: clear the phantom item
    public void clearPhantomItem() {
        set(ItemStack.EMPTY);
    }

    // Phantom slot specific: set specific amount for phantom item
    public void setAmount(int amount) {
        ItemStack current = getItem();
        if (!current.isEmpty()) {
            // Ensure amount is at least 1 and not above max stack size
            int validAmount = Math.max(1, Math.min(amount, current.getMaxStackSize()));
            current.setCount(validAmount);
        }
    }
}
