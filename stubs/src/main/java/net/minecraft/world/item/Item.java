// Stand-in for Minecraft's Item (the game is not served here): an id, a display name and a max stack size, written from its callers.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;
    private final String name;
    private final int maxStackSize;

    public Item(ResourceLocation id, String name, int maxStackSize) {
        this.id = id;
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The registry path, as the game prints an item. */
    @Override
    public String toString() {
        return id.getPath();
    }
}
