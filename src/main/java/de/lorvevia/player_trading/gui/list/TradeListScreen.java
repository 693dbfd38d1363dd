/*
 * Shows a client-side list of trades, taken from the menu's data provider, three at a time, with a
 * search box that narrows the list and a scroll position that can be moved by buttons, the mouse
 * wheel, a track click or a thumb drag. Three fields hold the shared state: trades is the full
 * list, filteredTrades is the view derived from it, and scrollOffset is the index of the top
 * visible trade. Each change to scrollOffset is followed by updateScrollButtons. During render,
 * renderTradeTiles records the hovered item, and render then draws its tooltip. Clicking a tile's
 * action button sends that trade to the server and asks for fresh data, which arrives through
 * updateTradeData.
 */
package de.lorvevia.player_trading.gui.list;

import com.mojang.blaze3d.systems.RenderSystem;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.AbstractTradeNavigationScreen;
import de.lorvevia.player_trading.gui.TradeMenuType;
import de.lorvevia.player_trading.gui.list.data_provider.AbstractTradeListDataProvider;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListActionType;
import de.lorvevia.player_trading.network.data_update.RequestTradeListDataUpdatePacket;
import de.lorvevia.player_trading.network.logic.TradeActionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * The navigation tab handed to the parent is chosen by the provider's action type. Claim maps to
 * CLAIM_TRADES, accept to LIST_TRADES and cancel to PENDING_TRADES.
 */
public class TradeListScreen extends AbstractTradeNavigationScreen<TradeListMenu> {

	private static final ResourceLocation GUI_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/listtrades_gui.png");

	private static final ResourceLocation CLAIM_TRADE_ACTION_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/action/claim_trade.png");

	private static final ResourceLocation ACCEPT_TRADE_ACTION_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/action/accept_trade.png");

	private static final ResourceLocation CANCEL_TRADE_ACTION_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/action/cancel_trade.png");

	private static final ResourceLocation SCROLL_UP_BUTTON_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/scroll/up.png");

	private static final ResourceLocation SCROLL_DOWN_BUTTON_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("player_trading", "textures/gui/buttons/scroll/down.png");

	// Layout constants
	private static final int TRADES_PER_PAGE = 3;

	// Search box constants
	private static final int SEARCH_BOX_X = 7;
	/**
	 * These offsets are relative to the GUI's top-left corner. mouseClicked reuses them to
	 * hit-test the box, so the EditBox and its click area stay aligned.
	 */
	private static final int SEARCH_BOX_Y = 16;
	private static final int SEARCH_BOX_WIDTH = 100;
	private static final int SEARCH_BOX_HEIGHT = 12;

	// Scroll button constants
	private static final int SCROLL_UP_X = 156;
	/**
	 * The up button ends where the track begins (30 + 13 = 43 = SCROLLBAR_Y). The down button
	 * starts where the track ends (43 + 62 = 105).
	 */
	private static final int SCROLL_UP_Y = 30;
	private static final int SCROLL_DOWN_X = 156;
	private static final int SCROLL_DOWN_Y = 105;
	private static final int SCROLL_BUTTON_SIZE = 13;

	// Scrollbar constants
	private static final int SCROLLBAR_X = 156;
	/**
	 * The track is 62 pixels tall. The thumb math divides its free length by the maximum scroll
	 * offset.
	 */
	private static final int SCROLLBAR_Y = 43;
	private static final int SCROLLBAR_WIDTH = 13;
	private static final int SCROLLBAR_HEIGHT = 62;
	/**
	 * These are opaque ARGB colours with alpha 0xFF, as GuiGraphics.fill expects.
	 */
	private static final int SCROLLBAR_TRACK_COLOR = 0xFF2A2A2A;
	private static final int SCROLLBAR_THUMB_COLOR = 0xFF6A6A6A;
	private static final int SCROLLBAR_THUMB_HOVER_COLOR = 0xFF8A8A8A;

	// Button constants
	private static final int TILE_ACTION_BUTTON_SIZE = 16;

	// Layout constants from texture
	private static final int TRADE_TILES_START_Y = 30;
	/**
	 * Each tile takes a 30-pixel row but is filled only 28 pixels tall, which leaves a 2-pixel
	 * gap. Three rows cover y 30 to 120.
	 */
	private static final int TRADE_TILE_HEIGHT = 30;
	private static final int TRADE_TILES_LEFT = 7;
	/**
	 * The action button's x is derived from this right edge as 154 - 19 = 135. Being 16 wide, the
	 * button ends at 151, inside the tile.
	 */
	private static final int TRADE_TILES_RIGHT = 154;

	/**
	 * The full trade list, replaced wholesale by updateTradeData. The search filter always reads
	 * from this field.
	 */
	private List<Trade> trades;

	/**
	 * When the search is blank this is an unmodifiable copy made by List.copyOf; otherwise it is a
	 * fresh ArrayList. The rest of the class only reads it.
	 */
	private List<Trade> filteredTrades;
	/**
	 * Index of the first visible trade, kept between 0 and max(0, filteredTrades.size() - 3).
	 */
	private int scrollOffset = 0;

	private Button scrollUpButton;
	private Button scrollDownButton;
	private EditBox searchBox;

	/**
	 * Cleared at the start of each renderTradeTiles pass and set to the item under the cursor, so
	 * it is only valid for the current frame.
	 */
	private ItemStack hoveredItem = null;
	private boolean isDraggingScrollbar = false;
	/**
	 * The distance from the thumb's top to the press point. Subtracting it while dragging keeps
	 * the thumb from jumping so that its top sits under the cursor.
	 */
	private int scrollbarDragOffset = 0;

	public TradeListScreen(TradeListMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title, switch (menu.getDataProvider().getTradeActionType()) {
			case CLAIM_TRADE -> TradeMenuType.CLAIM_TRADES;
            case ACCEPT_TRADE -> TradeMenuType.LIST_TRADES;
            case CANCEL_TRADE -> TradeMenuType.PENDING_TRADES;
		});
		// With height 218, the inventory label lands at 218 - 94 = 124.
		imageHeight = 218;
		inventoryLabelY = this.imageHeight - 94;

		AbstractTradeListDataProvider dataProvider = menu.getDataProvider();

		if (dataProvider == null)
			throw new IllegalStateException("Menu Data Provider isn't Available");

		this.trades = dataProvider.getTrades();
		// The filtered view starts as the whole list, because the search box is empty before init.
		this.filteredTrades = List.copyOf(trades);
	}

	@Override
	protected void init() {
		super.init();

		// This is the same centring formula used in renderBg, render and every mouse handler. Each
		// method recomputes it, so it follows window resizes.
		int x = (width - imageWidth) / 2;
		int y = (height - imageHeight) / 2;

		// Search box for filtering trades by item or player names
		searchBox = new EditBox(this.font, x + SEARCH_BOX_X, y + SEARCH_BOX_Y,
				SEARCH_BOX_WIDTH, SEARCH_BOX_HEIGHT, Component.literal("Item Search"));
		searchBox.setMaxLength(50);
		searchBox.setHint(Component.literal("Search"));

		// The responder fires on every edit, so filtering and the scroll reset happen per
		// keystroke.
		searchBox.setResponder(this::onSearchTextChanged);
		addRenderableWidget(searchBox);

		// Scroll buttons
		scrollUpButton = Button.builder(Component.literal(""), this::onScrollUp)
				.bounds(x + SCROLL_UP_X, y + SCROLL_UP_Y, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE).build();
		addRenderableWidget(scrollUpButton);

		scrollDownButton = Button.builder(Component.literal(""), this::onScrollDown)
				.bounds(x + SCROLL_DOWN_X, y + SCROLL_DOWN_Y, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE).build();
		addRenderableWidget(scrollDownButton);

		// The buttons are created after filteredTrades is set, so their active state reflects the
		// initial list. The null checks in updateScrollButtons allow calls before init.
		updateScrollButtons();
	}

	private void onSearchTextChanged(String searchText) {
		updateFilteredTrades(searchText);
		// A narrower list can make the old offset exceed the new maximum, so the view returns to
		// the top.
		scrollOffset = 0; // Reset scroll when filtering
		updateScrollButtons();
	}

	private void updateFilteredTrades(String searchText) {
		// Only this blank check trims. A non-blank query keeps its surrounding spaces when it is
		// matched.
		if (searchText == null || searchText.trim().isEmpty()) {
			filteredTrades = List.copyOf(trades);
			return;
		}

		filteredTrades = new ArrayList<>();
		// The query and each candidate string are lowercased, so matching is a case-insensitive
		// substring test.
		String searchLower = searchText.toLowerCase();

		for (Trade trade : trades) {
			boolean matches = false;

			// Check offer player name
			if (trade.offerPlayerName().toLowerCase().contains(searchLower)) {
				matches = true;
			}

			// Check requested items
			for (ItemStack item : trade.ItemsRequest()) {
				if (item != null && !item.isEmpty()) {
					String displayName = item.getDisplayName().getString().toLowerCase();
					// Both the stack's display name and the Item's toString form are tested, so
					// either can match the query.
					String itemName = item.getItem().toString().toLowerCase();
					if (displayName.contains(searchLower) || itemName.contains(searchLower)) {
						matches = true;
						break;
					}
				}
			}

			// Check offered items
			if (!matches) {
				for (ItemStack item : trade.ItemsOffer()) {
					if (item != null && !item.isEmpty()) {
						String displayName = item.getDisplayName().getString().toLowerCase();
						String itemName = item.getItem().toString().toLowerCase();
						if (displayName.contains(searchLower) || itemName.contains(searchLower)) {
							matches = true;
							break;
						}
					}
				}
			}

			if (matches) {
				filteredTrades.add(trade);
			}
		}
	}

	private void onScrollUp(Button button) {
		if (scrollOffset > 0) {
			scrollOffset--;
			updateScrollButtons();
		}
	}

	private void onScrollDown(Button button) {
		// Example: with 5 trades the maximum offset is 2, so positions 0 to 2 show trades 1-3, 2-4
		// and 3-5. With 2 trades the maximum is 0.
		if (scrollOffset < Math.max(0, filteredTrades.size() - TRADES_PER_PAGE)) {
			scrollOffset++;
			updateScrollButtons();
		}
	}

	private void updateScrollButtons() {
		if (scrollUpButton != null)
			scrollUpButton.active = scrollOffset > 0;
		if (scrollDownButton != null)
			scrollDownButton.active = scrollOffset < Math.max(0, filteredTrades.size() - TRADES_PER_PAGE);
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float pPartialTick, int pMouseX, int pMouseY) {
		// The shader and texture state are set before the blit so the background is drawn
		// untinted.
		RenderSystem.setShader(GameRenderer::getPositionTexShader);
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.setShaderTexture(0, GUI_TEXTURE);

		int x = (width - imageWidth) / 2;
		int y = (height - imageHeight) / 2;

		guiGraphics.blit(GUI_TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The tiles, scroll art and scrollbar are drawn after super.render, so they paint over
		// what it drew.
		super.render(guiGraphics, mouseX, mouseY, partialTick);

		int x = (width - imageWidth) / 2;
		int y = (height - imageHeight) / 2;

		renderTradeTiles(guiGraphics, x, y, mouseX, mouseY);
		// The arrow textures are blitted over the Button widgets, which occupy the same bounds.
		renderScrolButtons(guiGraphics, x, y);
		renderScrollbar(guiGraphics, x, y, mouseX, mouseY);

		// Render tooltip
		renderTooltip(guiGraphics, mouseX, mouseY);

		// Render item tooltips for hovered items
		if (hoveredItem != null && !hoveredItem.isEmpty()) {
			// Item tooltips come last, so they appear above the tiles and the action buttons.
			guiGraphics.renderTooltip(font, hoveredItem, mouseX, mouseY);
		}


	}

	private void renderScrolButtons(GuiGraphics guiGraphics, int x, int y) {
		guiGraphics.blit(SCROLL_DOWN_BUTTON_TEXTURE, x + SCROLL_DOWN_X, y + SCROLL_DOWN_Y,
				0, 0, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE);

		guiGraphics.blit(SCROLL_UP_BUTTON_TEXTURE, x + SCROLL_UP_X, y + SCROLL_UP_Y,
				0, 0, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE, SCROLL_BUTTON_SIZE);
	}

	private void renderScrollbar(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {

		int scrollbarX = x + SCROLLBAR_X;
		int scrollbarY = y + SCROLLBAR_Y;

		// Draw scrollbar track
		guiGraphics.fill(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH,
				scrollbarY + SCROLLBAR_HEIGHT, SCROLLBAR_TRACK_COLOR);

		// Calculate scrollbar thumb dimensions and position
		int maxScrollOffset = Math.max(0, filteredTrades.size() - TRADES_PER_PAGE);
		// The thumb is drawn only when the list is longer than one page; otherwise the track alone
		// is shown.
		if (maxScrollOffset > 0) {
			// Calculate thumb height based on visible portion
			int thumbHeight = Math.max(8, (TRADES_PER_PAGE * SCROLLBAR_HEIGHT) / Math.max(TRADES_PER_PAGE, filteredTrades.size()));

			// Calculate thumb position
			int thumbY = scrollbarY + ((SCROLLBAR_HEIGHT - thumbHeight) * scrollOffset) / maxScrollOffset;

			// Check if mouse is over thumb for hover effect
			boolean mouseOverThumb = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
					mouseY >= thumbY && mouseY <= thumbY + thumbHeight;
			int thumbColor = (mouseOverThumb || isDraggingScrollbar) ? SCROLLBAR_THUMB_HOVER_COLOR : SCROLLBAR_THUMB_COLOR;

			// Draw scrollbar thumb
			guiGraphics.fill(scrollbarX + 1, thumbY, scrollbarX + SCROLLBAR_WIDTH - 1,
					thumbY + thumbHeight, thumbColor);
		}
	}

	private void renderTradeTiles(GuiGraphics guiGraphics, int guiLeft, int guiTop, int mouseX, int mouseY) {
		// Render only visible trades
		hoveredItem = null;
		// At most three tiles are drawn; the loop stops early when the filtered list runs out.
		for (int i = 0; i < TRADES_PER_PAGE; i++) {
			int tradeIndex = scrollOffset + i;
			if (tradeIndex >= filteredTrades.size())
				break;

			Trade trade = filteredTrades.get(tradeIndex);
			int yPos = guiTop + TRADE_TILES_START_Y + i * TRADE_TILE_HEIGHT;

			// Tile background
			guiGraphics.fill(guiLeft + TRADE_TILES_LEFT, yPos, guiLeft + TRADE_TILES_RIGHT,
					yPos + TRADE_TILE_HEIGHT - 2, 0xFF8B8B8B);
			// A lighter outer rectangle with a darker rectangle 1 pixel inside it produces a
			// 1-pixel border.
			guiGraphics.fill(guiLeft + TRADE_TILES_LEFT + 1, yPos + 1, guiLeft + TRADE_TILES_RIGHT - 1,
					yPos + TRADE_TILE_HEIGHT - 3, 0xFF373737);

			// Player name
			String playerText = trade.offerPlayerName();
			guiGraphics.drawString(this.font, playerText,
					guiLeft + TRADE_TILES_LEFT + 3, yPos + 2, 0xFFFFFF, false);

			// Request items (left side)
			ItemStack[] requestItems = trade.ItemsRequest();
			// Only three request slots are drawn, so any items past the third are neither shown
			// nor hoverable.
			renderTradeSlots(guiGraphics, requestItems, guiLeft + TRADE_TILES_LEFT + 3,
					yPos + 11, 3, mouseX, mouseY);

			// Arrow pointing right
			guiGraphics.drawString(this.font, "\u2192", guiLeft + 68, yPos + 15, 0xFFFFFF, false);

			// Offer items (right side)
			ItemStack[] offerItems = trade.ItemsOffer();
			renderTradeSlots(guiGraphics, offerItems, guiLeft + 81, yPos + 11, 3, mouseX, mouseY);

			// Action button
			renderActionButton(guiGraphics, guiLeft, yPos, mouseX, mouseY);
		}
	}

	private void renderActionButton(GuiGraphics guiGraphics, int guiLeft, int yPos, int mouseX, int mouseY) {
        TradeListActionType actionType = menu.getDataProvider().getTradeActionType();
		// The hit box here matches the one in mouseClicked, which recomputes the same x and y per
		// visible row.
		int buttonX = guiLeft + TRADE_TILES_RIGHT - 19;
		int buttonY = yPos + 11;

		// Simple button background
		int bgColor;
		boolean isHovered = mouseX >= buttonX && mouseX <= buttonX + TILE_ACTION_BUTTON_SIZE &&
				mouseY >= buttonY && mouseY <= buttonY + TILE_ACTION_BUTTON_SIZE;

		if (isHovered)
			bgColor = 0xFF6A6A6A; // Lighter when hovered
		else
			bgColor = 0xFF404040; // Default background

		guiGraphics.fill(buttonX, buttonY, buttonX + TILE_ACTION_BUTTON_SIZE,
				buttonY + TILE_ACTION_BUTTON_SIZE, bgColor);
		guiGraphics.fill(buttonX + 1, buttonY + 1, buttonX + TILE_ACTION_BUTTON_SIZE - 1,
				buttonY + TILE_ACTION_BUTTON_SIZE - 1, 0xFF2A2A2A);

		// Button texture
		guiGraphics.blit(getActionTexture(actionType), buttonX, buttonY,
				0, 0, TILE_ACTION_BUTTON_SIZE, TILE_ACTION_BUTTON_SIZE,
				TILE_ACTION_BUTTON_SIZE, TILE_ACTION_BUTTON_SIZE);

		if (isHovered)
			guiGraphics.renderTooltip(font, Component.literal(menu.getDataProvider().getButtonTooltip()), mouseX, mouseY);

	}

    private ResourceLocation getActionTexture(TradeListActionType actionType) {
        return switch (actionType) {
            case CLAIM_TRADE -> CLAIM_TRADE_ACTION_TEXTURE;
            case ACCEPT_TRADE -> ACCEPT_TRADE_ACTION_TEXTURE;
            case CANCEL_TRADE -> CANCEL_TRADE_ACTION_TEXTURE;
		};
    }

    private void renderTradeSlots(GuiGraphics guiGraphics, ItemStack[] items, int x, int y,
			int maxSlots, int mouseX, int mouseY) {
		for (int i = 0; i < maxSlots; i++) {
			// The slots use an 18-pixel stride: a 16-pixel slot plus a 2-pixel gap.
			int slotX = x + i * 18;

			// Simple slot background
			guiGraphics.fill(slotX, y, slotX + 16, y + 16, 0xFF555555);
			guiGraphics.fill(slotX + 1, y + 1, slotX + 15, y + 15, 0xFF373737);

			// Render item if available
			if (i < items.length && items[i] != null && !items[i].isEmpty()) {
				ItemStack item = items[i];

				// Render the item
				guiGraphics.renderItem(item, slotX, y);

				// Render item count if more than 1
				if (item.getCount() > 1)
					guiGraphics.renderItemDecorations(font, item, slotX, y, String.valueOf(item.getCount()));

				// Check if this slot should show tooltip
				if (mouseX >= slotX && mouseX <= slotX + 16 &&
						mouseY >= y && mouseY <= y + 16)
					hoveredItem = item;
			}
		}
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		int guiLeft = (width - imageWidth) / 2;
		int guiTop = (height - imageHeight) / 2;

		// Check if clicking outside the search box to unfocus it
		boolean clickedOnSearchBox = mouseX >= guiLeft + SEARCH_BOX_X && mouseX <= guiLeft + SEARCH_BOX_X + SEARCH_BOX_WIDTH &&
				mouseY >= guiTop + SEARCH_BOX_Y && mouseY <= guiTop + SEARCH_BOX_Y + SEARCH_BOX_HEIGHT;

		// Any click outside the box removes its focus, so typed keys stop going to the search.
		if (!clickedOnSearchBox && searchBox != null)
			searchBox.setFocused(false);

		// Check scrollbar interaction
		int scrollbarX = guiLeft + SCROLLBAR_X;
		int scrollbarY = guiTop + SCROLLBAR_Y;

		// A press inside the track either starts a drag or jumps the list, and returns true before
		// the tile checks run.
		if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
				mouseY >= scrollbarY && mouseY <= scrollbarY + SCROLLBAR_HEIGHT) {
			// Calculate thumb position and dimensions
			int maxScrollOffset = Math.max(0, filteredTrades.size() - TRADES_PER_PAGE);
			if (maxScrollOffset > 0) {
				int thumbHeight = Math.max(8, (TRADES_PER_PAGE * SCROLLBAR_HEIGHT) / Math.max(TRADES_PER_PAGE, filteredTrades.size()));
				int thumbY = scrollbarY + ((SCROLLBAR_HEIGHT - thumbHeight) * scrollOffset) / maxScrollOffset;

				if (mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
					// Clicked on thumb, start dragging
					isDraggingScrollbar = true;
					// Example: pressing 5 pixels below the thumb's top stores 5, which
					// mouseDragged subtracts from later mouse positions.
					scrollbarDragOffset = (int) (mouseY - thumbY);
					return true;
				} else {
					// Clicked on track, jump to that position
					double clickPosition = (mouseY - scrollbarY) / SCROLLBAR_HEIGHT;
					int newScrollOffset = (int) (clickPosition * maxScrollOffset);
					scrollOffset = Math.max(0, Math.min(maxScrollOffset, newScrollOffset));
					updateScrollButtons();
					return true;
				}
			}
		}

		// Check all visible trade action buttons
		for (int i = 0; i < TRADES_PER_PAGE; i++) {
			int tradeIndex = scrollOffset + i;
			if (tradeIndex >= filteredTrades.size())
				break;

			int yPos = guiTop + TRADE_TILES_START_Y + i * TRADE_TILE_HEIGHT;
			int buttonX = guiLeft + TRADE_TILES_RIGHT - 19;
			int buttonY = yPos + 11;

			if (mouseX >= buttonX && mouseX <= buttonX + TILE_ACTION_BUTTON_SIZE && mouseY >= buttonY && mouseY <= buttonY + TILE_ACTION_BUTTON_SIZE) {
				Trade trade = filteredTrades.get(tradeIndex);
				// The local lists are not changed here. They change only when updateTradeData is
				// called with new data.
				PacketDistributor.sendToServer(new TradeActionPacket(trade));
                requestDataRefresh();
				return true;
			}
		}

		// Clicks that hit none of the custom areas reach the widgets, including the search box and
		// the scroll buttons.
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		int guiLeft = (width - imageWidth) / 2;
		int guiTop = (height - imageHeight) / 2;

		// Check if scrolling over the trade area
		boolean mouseOverTradeArea = mouseX >= guiLeft + TRADE_TILES_LEFT && mouseX <= guiLeft + TRADE_TILES_RIGHT &&
				mouseY >= guiTop + TRADE_TILES_START_Y && mouseY <= guiTop + TRADE_TILES_START_Y + (TRADES_PER_PAGE * TRADE_TILE_HEIGHT);

		if (mouseOverTradeArea) {
			// Each wheel event moves exactly one trade, whatever the size of deltaY. Positive
			// values mean up.
			if (deltaY > 0) {
				// Scroll up
				if (scrollOffset > 0) {
					scrollOffset--;
					updateScrollButtons();
					return true;
				}
			} else if (deltaY < 0) {
				// Scroll down
				if (scrollOffset < Math.max(0, filteredTrades.size() - TRADES_PER_PAGE)) {
					scrollOffset++;
					updateScrollButtons();
					return true;
				}
			}
		}

		// When already at a limit, the event is passed on instead of being consumed.
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// Any button release ends a drag, whichever button started it.
		isDraggingScrollbar = false;
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (isDraggingScrollbar) {
			int guiLeft = (width - imageWidth) / 2;
			int guiTop = (height - imageHeight) / 2;

			int scrollbarY = guiTop + SCROLLBAR_Y;

			int maxScrollOffset = Math.max(0, filteredTrades.size() - TRADES_PER_PAGE);
			if (maxScrollOffset > 0) {
				int thumbHeight = Math.max(8, (TRADES_PER_PAGE * SCROLLBAR_HEIGHT) / Math.max(TRADES_PER_PAGE, filteredTrades.size()));

				// Calculate new scroll offset based on mouse position
				double thumbPosition = (mouseY - scrollbarDragOffset - scrollbarY) / (SCROLLBAR_HEIGHT - thumbHeight);
				thumbPosition = Math.max(0, Math.min(1, thumbPosition));

				int newScrollOffset = (int) (thumbPosition * maxScrollOffset);
				scrollOffset = Math.max(0, Math.min(maxScrollOffset, newScrollOffset));
				updateScrollButtons();
				return true;
			}
		}

		return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// Handle Escape key to close screen
		if (keyCode == GLFW.GLFW_KEY_ESCAPE)
		{
			// The first Escape only unfocuses a focused search box; a second Escape closes the
			// container.
			if (searchBox != null && searchBox.isFocused()) {
				searchBox.setFocused(false);
				return true;
			}
            minecraft.player.closeContainer();
			return true;
		}

		// Let search box handle other key inputs
		if (searchBox == null || searchBox.keyPressed(keyCode, scanCode, modifiers)) {
			return true;
		}

		// If search box is focused, consume the key to prevent inventory closing
		if (searchBox.canConsumeInput()) {
			return true;
		}

		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	/**
	 * Stores the given list as is, reapplies the current search text and jumps back to the top. An
	 * empty box restores the full list.
	 */
	public void updateTradeData(List<Trade> trades) {
		this.trades = trades;
		String currentSearchText = searchBox != null ? searchBox.getValue() : "";
		updateFilteredTrades(currentSearchText);
		scrollOffset = 0;
		updateScrollButtons();
	}

	/**
	 * The request carries no fields. Any reply is expected to reach this screen through
	 * updateTradeData.
	 */
	public void requestDataRefresh() {
		PacketDistributor.sendToServer(new RequestTradeListDataUpdatePacket());
	}

}
