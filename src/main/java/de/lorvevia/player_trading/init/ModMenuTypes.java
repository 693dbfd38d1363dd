package de.lorvevia.player_trading.init;

import de.lorvevia.player_trading.PlayerTradingMod;
import de.lorvevia.player_trading.gui.create.CreateTradeMenu;
import de.lorvevia.player_trading.gui.list.TradeListMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types of the mod. The holders resolve once MENU_TYPES is registered on the mod bus and the
 * menu registry is filled; the client builds its menu through the same factory from the extra data.
 */
public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, PlayerTradingMod.MODID);

    public static final DeferredHolder<MenuType<?>, MenuType<CreateTradeMenu>> CREATE_TRADE_MENU =
            MENU_TYPES.register("create_trade_menu", () -> IMenuTypeExtension.create(CreateTradeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TradeListMenu>> LIST_TRADES_MENU =
            MENU_TYPES.register("list_trades_menu", () -> IMenuTypeExtension.create(TradeListMenu::new));
}
