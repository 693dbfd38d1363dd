// Stand-in for Minecraft's player Inventory (the game is not served here): 36 main slots (0-8 hotbar), then armour and offhand. Written from its callers.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int MAIN_SIZE = 36;
    public final Player player;

    public Inventory(Player player) {
        super(MAIN_SIZE + 4 + 1);
        this.player = player;
    }

    /** Tops up matching main stacks, then fills empty main slots; what finds no room is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            ItemStack existing = getItem(i);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack.split(stack.getMaxStackSize()));
            }
        }
    }
}
