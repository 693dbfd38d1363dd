package de.lorvevia.player_trading.gui.list;

import de.lorvevia.player_trading.gui.list.data_provider.AbstractTradeListDataProvider;

import io.netty.buffer.Unpooled;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.IContainerFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Serves both sides: createMenu builds the menu from the data provider, and create rebuilds it
 * from a received buffer.
 */
public class TradeListMenuProvider implements MenuProvider, IContainerFactory<TradeListMenu> {

	private final AbstractTradeListDataProvider dataProvider;

	public TradeListMenuProvider(AbstractTradeListDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Override
	public @NotNull Component getDisplayName() {
		return Component.literal(dataProvider.getDisplayName());
	}

	@Override
	public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {

		// The menu is built by writing the provider into a fresh buffer and reading it back, so
		// this path and create share one TradeListMenu constructor; the server menu also keeps the
		// provider itself.
		var data = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        dataProvider.writeToBuffer(data);

		return new TradeListMenu(containerId, playerInventory, data, dataProvider);
	}

	@Override
	public TradeListMenu create(int windowId, Inventory inv, RegistryFriendlyByteBuf data) {
		return new TradeListMenu(windowId, inv, data);
	}

}
