// Stand-in for Minecraft's NBT int tag (the game is not served here): an immutable int value.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private static final long serialVersionUID = 1L;
    private final int value;

    private IntTag(int value) { this.value = value; }

    public static IntTag valueOf(int value) { return new IntTag(value); }

    public int getAsInt() { return value; }

    @Override public byte getId() { return TAG_INT; }
    @Override public String getAsString() { return String.valueOf(value); }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }
    @Override public int hashCode() { return Integer.hashCode(value); }
    @Override public String toString() { return getAsString(); }
}
