// Stand-in for NeoForge's SlotItemHandler (NeoForge is not served here): a menu slot backed by an ItemStackHandler, written from its callers.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    public SlotItemHandler(ItemStackHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new Container() {
            @Override
            public int getContainerSize() {
                return itemHandler.getSlots();
            }

            @Override
            public ItemStack getItem(int slot) {
                return itemHandler.getStackInSlot(slot);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                itemHandler.setStackInSlot(slot, stack);
            }
        }, index, xPosition, yPosition);
    }
}
