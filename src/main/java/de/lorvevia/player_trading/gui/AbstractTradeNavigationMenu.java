package de.lorvevia.player_trading.gui;

import de.lorvevia.player_trading.data.update_watcher.TradeDataUpdateHandlerMenuNotification;
import de.lorvevia.player_trading.gui.list.data_provider.AbstractTradeListDataProvider;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderDeserialize;

import javax.annotation.Nonnull;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Base class for trade navigation menus, providing common functionality for 
 * navigation between different trade menu types.
 * 
 * This abstract class handles:
 * - Player reference management
 * - Serialized data providers for inter-menu communication
 * - Update handler lifecycle management for trade notifications
 * - Menu type resolution from serialized data
 * 
 * Subclasses are responsible for implementing specific menu functionality
 * while inheriting common navigation behavior.
 */
public abstract class AbstractTradeNavigationMenu extends AbstractContainerMenu {

  /** Reference to the player interacting with this menu */
  protected final Player player;
  
  /** Data provider for serialized trade data */
  protected final AbstractTradeListDataProvider serializedDataProvider;

  /** Handler for trade update notifications (server-side only) */
  private TradeDataUpdateHandlerMenuNotification notifUpdateHandler;

  /**
   * Constructor for menus created without serialized data.
   * 
   * @param type The container menu type
   * @param containerId Unique container identifier
   * @param inv Player inventory
   * @param tradeMenuType The specific trade menu type for this menu instance
   */
  protected AbstractTradeNavigationMenu(MenuType<?> type, int containerId, Inventory inv, TradeMenuType tradeMenuType) {
    // Menus built this way carry no serialized data, so the provider is always null here.
    super(type, containerId);
    this.player = inv.player;
    this.serializedDataProvider = null;
    
    // Initialize update handler for trade notifications (server-side only)
    if (this.player instanceof ServerPlayer serverPlayer)
    {
      // Only a server player gets an update handler, and its thread starts at once; removed() is
      // the only place here that stops it.
      this.notifUpdateHandler = new TradeDataUpdateHandlerMenuNotification(tradeMenuType, serverPlayer);
      notifUpdateHandler.startThread();
    }
    else
      this.notifUpdateHandler = null;
  }

  /**
   * Constructor for menus created from serialized trade data.
   * 
   * @param type The container menu type
   * @param containerId Unique container identifier  
   * @param inv Player inventory
   * @param extraData Serialized trade data
   */
  protected AbstractTradeNavigationMenu(MenuType<?> type, int containerId, Inventory inv, RegistryFriendlyByteBuf extraData) {
    super(type, containerId);
    this.player = inv.player;
    
    // Handle case where no extra data is provided
    if (extraData == null)
    {
      // Without extra data there is neither a provider nor an update handler, even on the server,
      // so no notification thread runs for this menu.
      this.serializedDataProvider = null;
      this.notifUpdateHandler = null;
      return;
    }
    
    // Deserialize trade data
    this.serializedDataProvider = new TradeListDataProviderDeserialize(extraData);
    
    // Map trade action types to corresponding menu types
    TradeMenuType tradeMenuType = switch (this.serializedDataProvider.getTradeActionType())
    {
      // The switch expression has no default, so every trade action type must map to a menu type
      // here or this does not compile.
      case CLAIM_TRADE -> TradeMenuType.CLAIM_TRADES;
      case ACCEPT_TRADE -> TradeMenuType.LIST_TRADES;
      case CANCEL_TRADE -> TradeMenuType.PENDING_TRADES;
    };
    
    // Initialize update handler for trade notifications (server-side only)
    if (this.player instanceof ServerPlayer serverPlayer)
    {
        // Server-side only, as in the other constructor; the thread is stopped in removed().
        this.notifUpdateHandler = new TradeDataUpdateHandlerMenuNotification(tradeMenuType, serverPlayer);
        notifUpdateHandler.startThread();
    }
    else
        this.notifUpdateHandler = null;
  }

  /**
   * Cleanup method called when the menu is closed by the player.
   * Stops the server-side update handler.
   * 
   * @param player The player who closed the menu
   */
  @Override
  public void removed(@Nonnull Player player) {
    // A null handler means a client-side menu or one opened without extra data, so there is
    // nothing to stop.
    super.removed(player);
    
    // Stop the update handler thread
    if (this.notifUpdateHandler != null)
      notifUpdateHandler.stopThread();
  }

}
