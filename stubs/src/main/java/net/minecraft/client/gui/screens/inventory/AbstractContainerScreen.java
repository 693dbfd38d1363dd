// Stand-in for Minecraft's AbstractContainerScreen (the game is not served here): a menu's screen that draws its slots and sends slot clicks to the server's menu. Written from its callers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int LABEL_COLOR = 0x404040;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.inventoryLabelY = imageHeight - 94;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /** Background, widgets, slot items, the two labels, then the carried stack at the mouse. */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        guiGraphics.drawString(font, title, leftPos + titleLabelX, topPos + titleLabelY, LABEL_COLOR, false);
        guiGraphics.drawString(font, "Inventory", leftPos + inventoryLabelX, topPos + inventoryLabelY, LABEL_COLOR, false);
        guiGraphics.renderItem(menu.getCarried(), mouseX, mouseY);
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        Slot slot = findSlot(mouseX, mouseY);
        if (slot != null && !slot.getItem().isEmpty()) guiGraphics.renderTooltip(font, slot.getItem(), mouseX, mouseY);
    }

    /** The first slot whose 16x16 box holds the point, or null. */
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) return slot;
        }
        return null;
    }

    /**
     * A click no widget takes goes to the slot under the mouse, on the server's menu (the host copies
     * that back to the client after each input); shift makes it a quick move.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        if (slot == null || minecraft.player == null) return false;
        ServerPlayer server = minecraft.player.connection;
        if (server.containerMenu == null) return false;
        server.containerMenu.clicked(slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, server);
        return true;
    }

    /** Escape (through Screen.keyPressed) lands here: the server closes the menu on both sides. */
    @Override
    public void onClose() {
        minecraft.player.closeContainer();
    }
}
