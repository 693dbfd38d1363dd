package de.lorvevia.player_trading.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import de.lorvevia.player_trading.network.gui.NavigateMenuPacket;
import de.lorvevia.player_trading.network.logic.ClaimAllPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Abstract base class for trade navigation screens, providing common icon-based
 * navigation functionality between different trade menus.
 * 
 * This class provides:
 * - Icon button rendering and management
 * - Button hover detection and tooltip display
 * - Navigation button click handling
 * - Notification state updates for the navigation icons
 * - Button enabling/disabling based on current menu state
 * 
 * Subclasses should extend this class and implement specific menu functionality
 * while inheriting the navigation functionality provided here.
 */
public abstract class AbstractTradeNavigationScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

  /** Size configuration for navigation icon buttons */
  protected static final int ICON_BUTTON_SIZE = 18;
  /**
   * Buttons step 20 pixels on Y, which is the 18-pixel size plus this spacing: 30, 50, 70, 90,
   * 110. The last icon covers 110 to 127 below the GUI top.
   */
  protected static final int ICON_BUTTON_SPACING = 2;

  // === TEXTURE RESOURCES ===
  // Standard button textures
  private static final ResourceLocation CLAIM_TRADE_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/claim_trade.png");
  private static final ResourceLocation CLAIM_ALL_TRADES_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/claim_all_trades.png");
  private static final ResourceLocation LIST_TRADE_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/list_trade.png");
  private static final ResourceLocation CREATE_TRADE_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/create_trade.png");
  private static final ResourceLocation PENDING_TRADES_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/cancel_trade.png");

  // Notification textures
  private static final ResourceLocation CLAIM_TRADE_NOTIF_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/notification/claim_trade.png");
  private static final ResourceLocation LIST_TRADE_NOTIF_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/notification/list_trade.png");
  private static final ResourceLocation PENDING_TRADES_NOTIF_TEXTURE = ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/menu/notification/cancel_trade.png");

  // === BUTTON POSITIONING CONFIGURATION ===
  // X positions for each navigation button
  private static final int CLAIM_MENU_BUTTON_X = -25;
  /**
   * Every button shares X -25, a single column left of the frame; with 18-wide icons this leaves a
   * 7-pixel gap before the frame edge.
   */
  private static final int LIST_TRADE_MENU_BUTTON_X = -25;
  private static final int CREATE_TRADE_MENU_BUTTON_X = -25;
  private static final int PENDING_TRADE_MENU_BUTTON_X = -25;
  private static final int CLAIM_ALL_TRADES_BUTTON_X = -25;

  // Y positions for vertical button layout
  private static final int CLAIM_MENU_BUTTON_Y = 30;
  private static final int LIST_TRADE_MENU_BUTTON_Y = 50;
  private static final int CREATE_TRADE_MENU_BUTTON_Y = 70;
  private static final int PENDING_TRADE_MENU_BUTTON_Y = 90;
  private static final int CLAIM_ALL_TRADES_BUTTON_Y = 110;

  // === ICON COLUMN LAYOUT ===
  protected static final int ICON_COLUMN_X = -25;        // X position of icon column
  /**
   * These repeat the first button's offsets for subclasses. The buttons in this class use the
   * per-button constants, so changing these moves nothing here.
   */
  protected static final int ICON_COLUMN_START_Y = 30;   // Y position of first icon

  // === BUTTON INSTANCES ===
  // Navigation button widgets
  protected Button claimButton;
  protected Button listTradeButton;
  protected Button createTradeButton;
  protected Button pendingTradesButton;
  protected Button claimAllTradesButton;

  /** Currently hovered button tooltip text */
  protected Component hoveredButtonTooltip;

  // === MENU TYPE STATE ===
  /** Current menu type determines which button is disabled (current menu) */
  private TradeMenuType menuType;

  // === TEXTURE STATE MANAGEMENT ===
  // Current textures for each button (may change to notification textures)
  private ResourceLocation claimTradeTexture = CLAIM_TRADE_TEXTURE;
  /**
   * These are fields rather than widget state, so a notification texture survives init()
   * rebuilding the buttons.
   */
  private ResourceLocation listTradeTexture = LIST_TRADE_TEXTURE;
  private ResourceLocation pendingTradeTexture = PENDING_TRADES_TEXTURE;
  private ResourceLocation claimAllTradesTexture = CLAIM_ALL_TRADES_TEXTURE;

  /**
   * Constructor for abstract trade navigation screen.
   * 
   * @param menu The container menu instance
   * @param playerInventory Player's inventory
   * @param title Screen title component
   * @param type Current menu type (determines which button is disabled)
   */
  protected AbstractTradeNavigationScreen(T menu, Inventory playerInventory, Component title, TradeMenuType type) {
    super(menu, playerInventory, title);
    this.menuType = type;
  }

  /**
   * Initialize the screen components.
   * Sets up navigation buttons after calling parent initialization.
   */
  @Override
  protected void init() {
    super.init();
    initTradeIconButtons();
  }

  /**
   * Initializes all navigation buttons and their click handlers.
   * Buttons are positioned relative to the GUI frame and their enabled state
   * is updated based on the current menu type.
   */
  protected void initTradeIconButtons() {
    // Calculate absolute screen position based on GUI position
    int x = (this.width - this.imageWidth) / 2;
    // This centres the GUI frame, using integer division. For example, width 427 and imageWidth
    // 176 give x = 125, so the column sits at x = 100.
    int y = (this.height - this.imageHeight) / 2;

    // Create and register each navigation button
    claimButton = createIconButton(x + CLAIM_MENU_BUTTON_X, y + CLAIM_MENU_BUTTON_Y, this::onClaimTradeClick);
    // All buttons must exist before updateButtonStates() runs, since it sets active on each of
    // them without null checks.
    this.addRenderableWidget(claimButton);

    listTradeButton = createIconButton(x + LIST_TRADE_MENU_BUTTON_X, y + LIST_TRADE_MENU_BUTTON_Y, this::onListTradeClick);
    this.addRenderableWidget(listTradeButton);

    createTradeButton = createIconButton(x + CREATE_TRADE_MENU_BUTTON_X, y + CREATE_TRADE_MENU_BUTTON_Y, this::onCreateTradeClick);
    this.addRenderableWidget(createTradeButton);

    pendingTradesButton = createIconButton(x + PENDING_TRADE_MENU_BUTTON_X, y + PENDING_TRADE_MENU_BUTTON_Y, this::onPendingTradesClick);
    this.addRenderableWidget(pendingTradesButton);

    // updateButtonStates() never changes this button, so it stays active in every menu.
    claimAllTradesButton = createIconButton(x + CLAIM_ALL_TRADES_BUTTON_X, y + CLAIM_ALL_TRADES_BUTTON_Y, this::onClaimALlTradesClick);
    this.addRenderableWidget(claimAllTradesButton);

    // Set enabled/disabled state based on current menu
    updateButtonStates();
  }

  /**
   * Creates a navigation button with standard configuration.
   * 
   * @param x Absolute X coordinate on screen
   * @param y Absolute Y coordinate on screen
   * @param onPress Click handler for the button
   * @return Configured Button instance
   */
  private Button createIconButton(int x, int y, Button.OnPress onPress) {
    // The label is empty because the icon is drawn separately in render.
    return Button.builder(Component.literal(""), onPress)
        .bounds(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE)
        .build();
  }

  /**
   * Renders all navigation button icons and updates the hovered tooltip.
   * 
   * @param guiGraphics Graphics context for rendering operations
   * @param guiLeft Left edge of the GUI frame
   * @param guiTop Top edge of the GUI frame
   * @param mouseX Current mouse X position for hover detection
   * @param mouseY Current mouse Y position for hover detection
   */
  protected void renderTradeIconButtons(GuiGraphics guiGraphics, int guiLeft, int guiTop, int mouseX, int mouseY) {
    // Render each button with its current texture and position
    renderIconButton(guiGraphics, guiLeft, guiTop, CLAIM_MENU_BUTTON_X, CLAIM_MENU_BUTTON_Y, claimTradeTexture, claimButton);
    renderIconButton(guiGraphics, guiLeft, guiTop, LIST_TRADE_MENU_BUTTON_X, LIST_TRADE_MENU_BUTTON_Y, listTradeTexture, listTradeButton);
    renderIconButton(guiGraphics, guiLeft, guiTop, CREATE_TRADE_MENU_BUTTON_X, CREATE_TRADE_MENU_BUTTON_Y, CREATE_TRADE_TEXTURE, createTradeButton);
    renderIconButton(guiGraphics, guiLeft, guiTop, PENDING_TRADE_MENU_BUTTON_X, PENDING_TRADE_MENU_BUTTON_Y, pendingTradeTexture, pendingTradesButton);
    renderIconButton(guiGraphics, guiLeft, guiTop, CLAIM_ALL_TRADES_BUTTON_X, CLAIM_ALL_TRADES_BUTTON_Y, claimAllTradesTexture, claimAllTradesButton);

    // Check for button hover to show tooltips
    checkButtonHover(guiLeft, guiTop, mouseX, mouseY);
  }

  /**
   * Renders an individual navigation button with its texture.
   * 
   * @param guiGraphics Graphics context
   * @param guiLeft Left edge of the GUI frame
   * @param guiTop Top edge of the GUI frame
   * @param buttonX X offset from GUI position
   * @param buttonY Y offset from GUI position
   * @param texture Texture resource to render
   * @param button Button widget (null if not available)
   */
  private void renderIconButton(GuiGraphics guiGraphics, int guiLeft, int guiTop, int buttonX, int buttonY,
                                ResourceLocation texture, Button button) {
    // Buttons are null until init() has run, so rendering before that draws nothing.
    if (button == null) return;

    // Set up rendering for 18x18 button icons
    RenderSystem.setShader(GameRenderer::getPositionTexShader);
    // Resets the colour to opaque white so a tint left by earlier rendering does not carry over to
    // the icon.
    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    RenderSystem.setShaderTexture(0, texture);

    // Calculate absolute position and render the button texture
    int iconX = guiLeft + buttonX;
    int iconY = guiTop + buttonY;
    // The texture size is given as 18x18, so the whole image is mapped onto the icon.
    guiGraphics.blit(texture, iconX, iconY, 0.0F, 0.0F, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE);
  }

  /**
   * Checks if mouse is hovering over any button and sets appropriate tooltip.
   * 
   * @param guiLeft Left edge of the GUI frame
   * @param guiTop Top edge of the GUI frame
   * @param mouseX Current mouse X position
   * @param mouseY Current mouse Y position
   */
  private void checkButtonHover(int guiLeft, int guiTop, int mouseX, int mouseY) {
    // Cleared every frame, so the tooltip disappears as soon as the mouse leaves all buttons.
    hoveredButtonTooltip = null;

    // Check each button for hover and set corresponding tooltip
    if (isMouseOverButton(mouseX, mouseY, guiLeft + CLAIM_MENU_BUTTON_X, guiTop + CLAIM_MENU_BUTTON_Y)) {
      // The hover checks ignore whether a button is active, so the current menu's button still
      // shows its tooltip. With the 2-pixel gaps, at most one button can match.
      hoveredButtonTooltip = Component.literal("Claim Trades");
    } else if (isMouseOverButton(mouseX, mouseY, guiLeft + LIST_TRADE_MENU_BUTTON_X, guiTop + LIST_TRADE_MENU_BUTTON_Y)) {
      hoveredButtonTooltip = Component.literal("List Trades");
    } else if (isMouseOverButton(mouseX, mouseY, guiLeft + CREATE_TRADE_MENU_BUTTON_X, guiTop + CREATE_TRADE_MENU_BUTTON_Y)) {
      hoveredButtonTooltip = Component.literal("Create New Trade");
    } else if (isMouseOverButton(mouseX, mouseY, guiLeft + PENDING_TRADE_MENU_BUTTON_X, guiTop + PENDING_TRADE_MENU_BUTTON_Y)) {
      hoveredButtonTooltip = Component.literal("View Pending Trades");
    } else if (isMouseOverButton(mouseX, mouseY, guiLeft + CLAIM_ALL_TRADES_BUTTON_X, guiTop + CLAIM_ALL_TRADES_BUTTON_Y)) {
      hoveredButtonTooltip = Component.literal("Claim All Trades");
    }
  }

  /**
   * Checks if mouse coordinates are within button bounds.
   * 
   * @param mouseX Mouse X position
   * @param mouseY Mouse Y position
   * @param buttonX Button X position
   * @param buttonY Button Y position
   * @return true if mouse is over the button
   */
  private boolean isMouseOverButton(int mouseX, int mouseY, int buttonX, int buttonY) {
    // The bounds are half-open, so exactly 18 pixels match on each axis, e.g. buttonX 100 covers
    // mouseX 100 to 117.
    return mouseX >= buttonX && mouseX < buttonX + ICON_BUTTON_SIZE &&
           mouseY >= buttonY && mouseY < buttonY + ICON_BUTTON_SIZE;
  }

  /**
   * Renders tooltips for hovered buttons.
   * 
   * @param guiGraphics Graphics context
   * @param mouseX Mouse X position
   * @param mouseY Mouse Y position
   */
  protected void renderTradeButtonTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    // This is drawn last in render, so the tooltip appears above the icons.
    if (hoveredButtonTooltip != null) {
      guiGraphics.renderTooltip(this.font, hoveredButtonTooltip, mouseX, mouseY);
    }
  }

  /**
   * Main render method called each frame.
   * Renders the parent GUI and then adds navigation buttons and tooltips.
   * 
   * @param guiGraphics Graphics context
   * @param mouseX Current mouse X position
   * @param mouseY Current mouse Y position
   * @param partialTick Partial tick for smooth animations
   */
  @Override
  public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    // super.render draws the button widgets first, so the icons drawn afterwards appear on top of
    // them.
    super.render(guiGraphics, mouseX, mouseY, partialTick);

    // Get GUI frame position for button rendering
    int x = (this.width - this.imageWidth) / 2;
    int y = (this.height - this.imageHeight) / 2;

    // Render navigation buttons and check for hover tooltips
    renderTradeIconButtons(guiGraphics, x, y, mouseX, mouseY);
    renderTradeButtonTooltips(guiGraphics, mouseX, mouseY);
  }

  // === BUTTON CLICK HANDLERS ===

  /**
   * Handles claim trade button clicks - navigates to claim menu.
   */
  protected void onClaimTradeClick(Button button) {
    // Ignores clicks on the button for the menu that is already open.
    if (!button.active)
      return;
    PacketDistributor.sendToServer(new NavigateMenuPacket(TradeMenuType.CLAIM_TRADES));
  }

  /**
   * Handles list trade button clicks - navigates to list menu.
   */
  protected void onListTradeClick(Button button) {
    if (!button.active)
      return;
    PacketDistributor.sendToServer(new NavigateMenuPacket(TradeMenuType.LIST_TRADES));
  }

  /**
   * Handles create trade button clicks - navigates to create menu.
   */
  protected void onCreateTradeClick(Button button) {
    if (!button.active)
      return;
    PacketDistributor.sendToServer(new NavigateMenuPacket(TradeMenuType.CREATE_TRADE));
  }

  /**
   * Handles pending trades button clicks - navigates to pending menu.
   */
  protected void onPendingTradesClick(Button button) {
    if (!button.active)
      return;
    PacketDistributor.sendToServer(new NavigateMenuPacket(TradeMenuType.PENDING_TRADES));
  }

  /**
   * Handles "Claim All" button clicks - triggers claim all action.
   * Also re-creates the button widget.
   */
  protected void onClaimALlTradesClick(Button button) {
    // There is no active check here, so a claim-all request is sent on every click.
    PacketDistributor.sendToServer(new ClaimAllPacket());
    
    // Clear focus and re-create button widget
    button.setFocused(false);
    // Focus is cleared on both the button and the screen. A fresh widget then replaces the old one
    // at the same position, so the claim-all button does not stay focused after a click.
    this.setFocused(null);
    // The position is recomputed from the current screen size, using the same centring as
    // initTradeIconButtons().
    int x = (this.width - this.imageWidth) / 2;
    int y = (this.height - this.imageHeight) / 2;
    this.removeWidget(claimAllTradesButton);
    claimAllTradesButton = createIconButton(x + CLAIM_ALL_TRADES_BUTTON_X, y + CLAIM_ALL_TRADES_BUTTON_Y, this::onClaimALlTradesClick);
    this.addRenderableWidget(claimAllTradesButton);
  }

  // === BUTTON STATE MANAGEMENT ===

  /**
   * Updates button enabled/disabled states based on current menu type.
   * The button for the current menu is disabled.
   */
  private void updateButtonStates() {
    // This disables exactly one of the four navigation buttons, the one for the current menu, and
    // enables the other three. It runs from init(), so the states are reapplied whenever the
    // buttons are rebuilt.
    switch (menuType) {
      case CLAIM_TRADES -> {
        claimButton.active = false;
        listTradeButton.active = true;
        createTradeButton.active = true;
        pendingTradesButton.active = true;
      }
      case LIST_TRADES -> {
        listTradeButton.active = false;
        claimButton.active = true;
        createTradeButton.active = true;
        pendingTradesButton.active = true;
      }
      case CREATE_TRADE -> {
        createTradeButton.active = false;
        claimButton.active = true;
        listTradeButton.active = true;
        pendingTradesButton.active = true;
      }
      case PENDING_TRADES -> {
        pendingTradesButton.active = false;
        claimButton.active = true;
        listTradeButton.active = true;
        createTradeButton.active = true;
      }
    }
  }

  /**
   * Updates notification state for navigation buttons.
   * Switches button textures to their notification variants when flagged.
   * 
   * @param pending true to show the notification texture on the pending trades button
   * @param list true to show the notification texture on the list trades button
   * @param claim true to show the notification texture on the claim trades button
   */
  public void updateMenuNotificationState(boolean pending, boolean list, boolean claim) {
    // Switch to notification textures when needed
    if (pending) {
      // Flags only switch a texture to its notification variant; a false flag leaves the current
      // texture unchanged, so nothing here switches back.
      this.pendingTradeTexture = PENDING_TRADES_NOTIF_TEXTURE;
    }
    if (list) {
      this.listTradeTexture = LIST_TRADE_NOTIF_TEXTURE;
    }
    if (claim) {
      this.claimTradeTexture = CLAIM_TRADE_NOTIF_TEXTURE;
    }
  }
}
