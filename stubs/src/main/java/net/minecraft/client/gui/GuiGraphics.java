// Stand-in for Minecraft's GuiGraphics (the game is not served here): draws nothing, but keeps every call as one readable line of text. Written from its callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    /** The lines drawn so far, in order (the live list). */
    public List<String> lines() {
        return lines;
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, (float) u, (float) v, width, height, 256, 256);
    }

    /** A texture not on the classpath under assets/namespace/path gets " MISSING" at the end of its line. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String uv = u == 0 && v == 0 ? "" : " uv " + (int) u + "," + (int) v;
        boolean found = getClass().getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
        lines.add("blit " + texture + " at " + x + "," + y + " size " + width + "x" + height + uv + (found ? "" : " MISSING"));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    /** Returns the x just past the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + text + "\" at " + x + "," + y);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** An empty stack draws nothing. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) lines.add("item " + stack.getCount() + " " + stack.getHoverName().getString() + " at " + x + "," + y);
    }

    /** Shows text, or when it is null the count if not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack.isEmpty()) return;
        String shown = text != null ? text : stack.getCount() != 1 ? String.valueOf(stack.getCount()) : "";
        if (!shown.isEmpty()) lines.add("decoration \"" + shown + "\" at " + x + "," + y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        lines.add("tooltip \"" + text.getString() + "\" at " + x + "," + y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, stack.getHoverName(), x, y);
    }
}
