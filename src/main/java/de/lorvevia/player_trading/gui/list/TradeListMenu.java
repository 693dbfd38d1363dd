package de.lorvevia.player_trading.gui.list;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.update_watcher.TradeDataUpdateHandlerListTrades;
import de.lorvevia.player_trading.gui.AbstractTradeNavigationMenu;
import de.lorvevia.player_trading.gui.list.data_provider.AbstractTradeListDataProvider;
import de.lorvevia.player_trading.init.ModMenuTypes;
import de.lorvevia.player_trading.logic.AcceptTrade;
import de.lorvevia.player_trading.logic.CancelTrade;
import de.lorvevia.player_trading.logic.ClaimTrade;

import javax.annotation.Nonnull;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu behind TradeListScreen. The trades come from the deserialized data provider; the slots are
 * only the player's inventory, laid out below the trade tiles of the 218 pixel high screen.
 */
public class TradeListMenu extends AbstractTradeNavigationMenu {

	/** Keeps the open list in step with the store (server-side only). */
	private TradeDataUpdateHandlerListTrades listUpdateHandler;

	/** The provider the list was opened with (server-side only); unlike the copy, it reads the store. */
	private final AbstractTradeListDataProvider sourceDataProvider;

	public TradeListMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf extraData) {
		this(containerId, inv, extraData, null);
	}

	public TradeListMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf extraData, AbstractTradeListDataProvider sourceDataProvider) {
		super(ModMenuTypes.LIST_TRADES_MENU.get(), containerId, inv, extraData);
		this.sourceDataProvider = sourceDataProvider;

		// Inventory rows from y 136 and the hotbar at y 194, as in CreateTradeMenu 52 pixels lower.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 9; j++) {
				this.addSlot(new Slot(inv, j + i * 9 + 9, 8 + j * 18, 136 + i * 18));
			}
		}
		for (int i = 0; i < 9; i++) {
			this.addSlot(new Slot(inv, i, 8 + i * 18, 194));
		}

		if (this.player instanceof ServerPlayer serverPlayer && sourceDataProvider != null) {
			this.listUpdateHandler = new TradeDataUpdateHandlerListTrades(serverPlayer, sourceDataProvider);
			listUpdateHandler.startThread();
		}
	}

	public AbstractTradeListDataProvider getDataProvider() {
		return serializedDataProvider;
	}

	public AbstractTradeListDataProvider getSourceDataProvider() {
		return sourceDataProvider;
	}

	/**
	 * Runs the list's action on the trade for the menu's player: accept, cancel or claim.
	 */
	public void executeTradeAction(Trade trade) {
		switch (serializedDataProvider.getTradeActionType()) {
			case ACCEPT_TRADE -> AcceptTrade.acceptTrade(player, trade.id());
			case CANCEL_TRADE -> CancelTrade.cancelTrade(player, trade.id());
			case CLAIM_TRADE -> ClaimTrade.claimSpecific(player, trade.id());
		}
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public void removed(@Nonnull Player player) {
		super.removed(player);
		if (this.listUpdateHandler != null)
			listUpdateHandler.stopThread();
	}
}
