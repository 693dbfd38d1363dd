/*
 * Client screen for the trade-drafting menu: it draws the background texture, the Offer and
 * Request labels and a Create Trade button whose active state follows menu.isValidTrade() every
 * frame. Clicks that land on the three phantom request slots are handled here instead of by the
 * menu. The screen edits the local template and sends a SyncPhantomSlotPacket carrying the slot
 * index and new stack. The button sends a CreateTradePacket to the server.
 */
package de.lorvevia.player_trading.gui.create;

import com.mojang.blaze3d.systems.RenderSystem;

import de.lorvevia.player_trading.gui.AbstractTradeNavigationScreen;
import de.lorvevia.player_trading.gui.TradeMenuType;
import de.lorvevia.player_trading.gui.slot.PhantomSlot;
import de.lorvevia.player_trading.network.gui.SyncPhantomSlotPacket;
import de.lorvevia.player_trading.network.logic.CreateTradePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class CreateTradeScreen extends AbstractTradeNavigationScreen<CreateTradeMenu> {
    private static final ResourceLocation GUI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/createtrade_gui.png");
    private Button createTradeButton;

    public CreateTradeScreen(CreateTradeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, TradeMenuType.CREATE_TRADE);
    }

    @Override
    protected void init() {
        super.init();

        // Centers the background, and the same formula is repeated in renderBg, render,
        // mouseClicked and the getGuiLeft/getGuiTop accessors.
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // The 72×12 button sits 97 pixels right and 68 down from the background's top-left corner.
        createTradeButton = Button.builder(
                        Component.literal("Create Trade"),
                        this::onCreateTradeButtonPressed)
                .bounds(x + 97, y + 68, 72, 12)
                .build();

        addRenderableWidget(createTradeButton);
    }

    private void onCreateTradeButtonPressed(Button button) {
        // Validate trade contents
        if (!menu.isValidTrade()) {
            // The message is shown only locally and nothing is sent to the server.
            minecraft.player.sendSystemMessage(Component.literal("§cBoth offer and request sides must have at least one item!"));
            return;
        }

        // Send trade creation packet to server
        PacketDistributor.sendToServer(new CreateTradePacket());
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float pPartialTick, int pMouseX, int pMouseY) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, GUI_TEXTURE);

        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Draws the texture region from (0, 0) at imageWidth × imageHeight onto the centered
        // origin.
        guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Slots and items are drawn by super first, so the labels below land on top of the
        // finished slot layer.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Render labels
        int x = (width - imageWidth) / 2;
        int y = (height - imageHeight) / 2;

        // Trade-specific labels
        guiGraphics.drawString(font, "Offer", x + 8, y + 22, 4210752, false);
        guiGraphics.drawString(font, "Request", x + 116, y + 22, 4210752, false);
        // The tooltip is drawn after super and the labels so it sits above the slots and labels.
        renderTooltip(guiGraphics, mouseX, mouseY);

        // Update button state
        updateCreateTradeButton();
    }

    public int getGuiLeft() {
        return (width - imageWidth) / 2;
    }

    public int getGuiTop() {
        return (height - imageHeight) / 2;
    }

    private void updateCreateTradeButton() {
        if (createTradeButton != null) {
            // Re-evaluated every frame, so the button turns active as soon as both sides hold
            // something and greys out again when either side empties.
            createTradeButton.active = menu.isValidTrade();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int guiLeft = (width - imageWidth) / 2;
        int guiTop = (height - imageHeight) / 2;

        PhantomSlot[] phantomSlots = menu.getPhantomRequestSlots();

        for (int i = 0; i < phantomSlots.length; i++) {
            // Mirrors the phantom slot layout in the menu: slot i starts at guiLeft + 116 + i ×
            // 18, so slot 2 covers x from guiLeft + 152 to guiLeft + 167.
            int slotX = guiLeft + 116 + i * 18;
            int slotY = guiTop + 34;

            if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                PhantomSlot phantomSlot = phantomSlots[i];
                if (phantomSlot != null) {
                    // A hit returns straight away, so the click never reaches super.mouseClicked
                    // and the menu's clicked() is not involved for phantom slots from this screen.
                    return handlePhantomSlotClick(phantomSlot, button);
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean handlePhantomSlotClick(PhantomSlot phantomSlot, int button) {
        ItemStack carriedItem = menu.getCarried();
        boolean hasControlDown = hasControlDown();
        boolean hasShiftDown = hasShiftDown();
        boolean hasAltDown = hasAltDown();

        // Any other mouse button matches neither branch but still returns true, so the click is
        // consumed without effect.
        if (button == 0) { // Left click
            if (!carriedItem.isEmpty()) {
                // Item taking - copy item template
                ItemStack current = phantomSlot.getItem();
                if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, carriedItem)) {
                    // Left click copies the full carried count, for example a carried stack of 32
                    // becomes a 32-count template.
                    ItemStack newItem = carriedItem.copyWithCount(carriedItem.getCount());
                    menu.setPhantomItem(phantomSlot.getContainerSlot(), newItem);

                    SyncPhantomSlotPacket packet = new SyncPhantomSlotPacket(
                            phantomSlot.getContainerSlot(),
                            newItem
                    );
                    PacketDistributor.sendToServer(packet);
                }
            } else {
                // Incrementing logic - delegate to phantom slot methods
                if (hasControlDown && hasShiftDown) {
                    phantomSlot.decreaseCount(10);
                } else if (hasShiftDown) {
                    phantomSlot.decreaseCount(1);
                } else if (hasControlDown) {
                    phantomSlot.increaseCount(10);
                } else if (hasAltDown) {
                    phantomSlot.increaseCount(64);
                } else {
                    phantomSlot.increaseCount(1);
                }

                // Send packet if there's still an item after modification
                if (!phantomSlot.getItem().isEmpty()) {
                    SyncPhantomSlotPacket packet = new SyncPhantomSlotPacket(
                            phantomSlot.getContainerSlot(),
                            phantomSlot.getItem()
                    );
                    PacketDistributor.sendToServer(packet);
                }
            }

        } else if (button == 1) { // Right click
            if (!carriedItem.isEmpty()) {
                // Right-click places a single item as template
                ItemStack current = phantomSlot.getItem();
                if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, carriedItem)) {
                    // Right click always sets a count of 1, whatever the carried count.
                    ItemStack newItem = carriedItem.copyWithCount(1);
                    menu.setPhantomItem(phantomSlot.getContainerSlot(), newItem);

                    SyncPhantomSlotPacket packet = new SyncPhantomSlotPacket(
                            phantomSlot.getContainerSlot(),
                            newItem
                    );
                    PacketDistributor.sendToServer(packet);
                }
            } else {
                // Clear the slot
                phantomSlot.clearPhantomItem();

                // Uses the clear factory with just the slot index, so the server side is told to
                // empty that slot.
                SyncPhantomSlotPacket packet = SyncPhantomSlotPacket.clear(
                        phantomSlot.getContainerSlot()
                );
                PacketDistributor.sendToServer(packet);
            }
        }
        return true;
    }
}
