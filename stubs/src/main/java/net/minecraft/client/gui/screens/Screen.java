// Stand-in for Minecraft's Screen (the game is not served here): a screen's widgets, focus and input routing, and the modifier keys the host sets. Written from its callers.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen keeps its widgets in one list and routes input through them: a click goes to the first
 * widget that takes it, and that widget gets the focus; release, drag, keys and typed characters
 * go only to the focused widget. The modifier keys are static flags the host sets before each
 * input, whereas the game reads them from the window, and scrolling never reaches a widget here.
 */
public abstract class Screen {
    private static final int KEY_ESCAPE = 256;
    private static volatile boolean shiftDown;
    private static volatile boolean controlDown;
    private static volatile boolean altDown;
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out anew: all widgets and the focus are dropped before init() adds them again. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        children.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
    }

    public List<GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    public GuiEventListener getFocused() {
        return focused;
    }

    /** Called by the host before it passes an input on. */
    public static void setModifiers(boolean shift, boolean control, boolean alt) {
        shiftDown = shift;
        controlDown = control;
        altDown = alt;
    }

    public static boolean hasShiftDown() {
        return shiftDown;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }

    public static boolean hasAltDown() {
        return altDown;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child instanceof Renderable renderable) renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** The first widget that takes the click gets the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && focused.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }
}
