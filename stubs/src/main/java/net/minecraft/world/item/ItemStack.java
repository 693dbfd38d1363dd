// Stand-in for Minecraft's ItemStack (the game is not served here): an item with a count; no data components, so the same item means the same components. Written from its callers.
package net.minecraft.world.item;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** Writes the count, then the item id when the count is positive. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) return EMPTY;
            Item item = Items.byId(buffer.readUtf());
            return item == null ? EMPTY : new ItemStack(item, count);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            // The item goes as its id text with no components here; the game writes its registry
            // number and a component patch.
            buffer.writeVarInt(stack.isEmpty() ? 0 : stack.count);
            if (!stack.isEmpty()) buffer.writeUtf(stack.item.getId().toString());
        }
    };

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public ItemStack copyWithCount(int count) {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    /** Takes up to amount off this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public Component getHoverName() {
        return Component.literal(item.getName());
    }

    public Component getDisplayName() {
        // Plain text here; the game also adds the rarity colour and an item hover event.
        return Component.literal("[" + item.getName() + "]");
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack == null ? 0 : stack.getItem().getId().hashCode();
    }

    public Tag save(HolderLookup.Provider registries) {
        // An empty stack saves as air with count 0 here; the game throws when saving an empty
        // stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", getItem().getId().toString());
        tag.putInt("count", getCount());
        return tag;
    }

    /** An unknown id gives no stack. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound)) return Optional.empty();
        Item item = Items.byId(compound.getString("id"));
        return item == null ? Optional.empty() : Optional.of(new ItemStack(item, compound.getInt("count")));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
