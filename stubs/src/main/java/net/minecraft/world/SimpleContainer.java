// Stand-in for Minecraft's SimpleContainer (the game is not served here): a fixed number of item slots, written from its callers.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** Puts EMPTY into each slot; the stacks held before are left as they are. */
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }
}
