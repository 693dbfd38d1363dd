// Stand-in for Minecraft's NBT string tag (the game is not served here): an immutable string value.
package net.minecraft.nbt;

import java.util.Objects;

/**
 * An immutable string tag; quote always double-quotes, where the game may single-quote text
 * holding double quotes.
 */
public final class StringTag implements Tag {
    private static final long serialVersionUID = 1L;
    private final String value;

    private StringTag(String value) { this.value = Objects.requireNonNull(value, "value"); }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public String getAsString() { return value; }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return quote(value); }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}
