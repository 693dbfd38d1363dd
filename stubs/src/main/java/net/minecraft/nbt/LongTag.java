// Stand-in for Minecraft's NBT long tag (the game is not served here): an immutable long value.
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private static final long serialVersionUID = 1L;
    private final long value;

    private LongTag(long value) { this.value = value; }

    public static LongTag valueOf(long value) { return new LongTag(value); }

    public long getAsLong() { return value; }

    @Override public byte getId() { return TAG_LONG; }
    @Override public String getAsString() { return String.valueOf(value); }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }
    @Override public int hashCode() { return Long.hashCode(value); }
    @Override public String toString() { return value + "L"; }
}
