// Stand-in for Minecraft's NBT compound tag (the game is not served here): insertion-ordered string-keyed map of tags, written from its callers.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Keeps tags under string keys in insertion order, where the game uses a hash map, so toString
 * lists keys in the order they were put; the tags are also Java-serializable, which the game's are
 * not.
 */
public class CompoundTag implements Tag {
    private static final long serialVersionUID = 1L;
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final LinkedHashMap<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> getAllKeys() { return Collections.unmodifiableSet(tags.keySet()); }
    public Tag get(String key) { return tags.get(key); }

    public Tag put(String key, Tag tag) {
        return tags.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
    }

    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }

    public int getInt(String key) { return tags.get(key) instanceof IntTag t ? t.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof LongTag t ? t.getAsLong() : 0L; }
    public String getString(String key) { return tags.get(key) instanceof StringTag t ? t.getAsString() : ""; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag t && (t.size() == 0 || t.getElementType() == elementType)) return t;
        return new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }
    @Override public String getAsString() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            String k = e.getKey();
            b.append(SIMPLE_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
