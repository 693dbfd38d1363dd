// Stand-in for Minecraft's NBT list tag (the game is not served here): ordered list of tags that all share one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Objects;

public class ListTag implements Tag {
    private static final long serialVersionUID = 1L;
    private final ArrayList<Tag> list = new ArrayList<>();

    public ListTag() {}

    public int size() { return list.size(); }

    /** Like the game, refuses (returns false) a tag whose type differs from the elements already held. */
    public boolean add(Tag tag) {
        Objects.requireNonNull(tag, "tag");
        if (!list.isEmpty() && tag.getId() != getElementType()) return false;
        return list.add(tag);
    }

    public Tag get(int i) { return list.get(i); }

    public CompoundTag getCompound(int i) { return at(i) instanceof CompoundTag t ? t : new CompoundTag(); }
    public String getString(int i) { return at(i) instanceof StringTag t ? t.getAsString() : ""; }
    public int getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    private Tag at(int i) { return i >= 0 && i < list.size() ? list.get(i) : null; }

    @Override public byte getId() { return TAG_LIST; }
    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof ListTag t && t.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (Tag t : list) b.append(b.length() > 1 ? "," : "").append(t);
        return b.append(']').toString();
    }
}
