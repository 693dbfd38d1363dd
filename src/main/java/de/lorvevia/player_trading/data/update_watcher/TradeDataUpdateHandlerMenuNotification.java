/*
 * Tells a player browsing the trade navigation menus that data behind one of the other menus has
 * changed. At construction it marks which menu is open, builds the pending, list and claim data
 * providers for this player, and snapshots a hash of each one's trades. After startThread
 * registers it with the shared manager, each change notice rehashes only the menus that are closed
 * and not yet flagged. It sends the client all three notification flags whenever a flag is newly
 * set, and unregisters itself when the player dies or leaves the navigation menus.
 */
package de.lorvevia.player_trading.data.update_watcher;

import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.AbstractTradeNavigationMenu;
import de.lorvevia.player_trading.gui.TradeMenuType;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderAllTrades;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderForPlayer;
import de.lorvevia.player_trading.gui.list.data_provider.TradeListDataProviderListClaim;
import de.lorvevia.player_trading.network.gui.UpdateMenuNotifPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class TradeDataUpdateHandlerMenuNotification implements TradeDataUpdateHandler {


    private final TradeDataUpdateNotificationManager notificationManager;
    private final TradeMenuType tradeMenuType;
    private final ServerPlayer serverPlayer;
    private volatile boolean active = false;
    /**
     * The three active flags say which menu the player has open; that menu is never checked, since
     * its contents are already on screen.
     */
    private boolean pendingMenuActive;
    private boolean listMenuActive;
    private boolean claimMenuActive;
    /**
     * Notified flags latch once a change is found, so later notices skip rehashing that menu.
     */
    private boolean pendingMenuNotified;
    private boolean listMenuNotified;
    private boolean claimMenuNotified;
    /**
     * Baseline hashes taken at construction and never reassigned, so each check compares against
     * the data as it was when the menu opened.
     */
    private int pendingMenuHashCode;
    private int listMenuHashCode;
    private int claimMenuHashCode;
    private TradeListDataProviderAllTrades ListTradesDataProvider;
    private TradeListDataProviderListClaim claimTradesDataProvider;
    private TradeListDataProviderForPlayer pendingTradesDataProvider;


    public TradeDataUpdateHandlerMenuNotification(TradeMenuType tradeMenuType, ServerPlayer player) {
        this.pendingMenuActive = this.listMenuActive = this.claimMenuActive = false;
        this.pendingMenuNotified = this.listMenuNotified = this.claimMenuNotified = false;
        this.tradeMenuType = tradeMenuType;
        this.serverPlayer = player;
        this.notificationManager = TradeDataUpdateNotificationManager.getInstance();

        // Sets exactly one active flag; PENDING_TRADES is the last case, so it needs no break, and
        // any other menu type leaves all three false.
        switch (tradeMenuType) {
            case LIST_TRADES: this.listMenuActive = true; break;
            case CLAIM_TRADES: this.claimMenuActive = true; break;
            case PENDING_TRADES: this.pendingMenuActive = true;
        }
        // The all-trades and pending providers are keyed by the player's name, the claim provider
        // by the player's UUID.
        ListTradesDataProvider = new TradeListDataProviderAllTrades(player.getName().getString());
        claimTradesDataProvider = new TradeListDataProviderListClaim(player.getUUID());
        pendingTradesDataProvider = new TradeListDataProviderForPlayer(player.getName().getString());

        this.pendingMenuHashCode = TradeRepository.calculateDataHashForTrades(pendingTradesDataProvider.getTrades());
        this.claimMenuHashCode = TradeRepository.calculateDataHashForTrades(claimTradesDataProvider.getTrades());
        this.listMenuHashCode = TradeRepository.calculateDataHashForTrades(ListTradesDataProvider.getTrades());

    }

    @Override
    public void startThread() {
        if (active) return;
        active = true;
        notificationManager.registerHandler(this);
    }

    @Override
    public void stopThread() {
        if (!active) return;
        active = false;
        notificationManager.unregisterHandler(this);
    }

    @Override
    public void onDataChanged() {
        // Check if player is still online and menu is still open
        if (!active || serverPlayer == null || !serverPlayer.isAlive() || !(serverPlayer.containerMenu instanceof AbstractTradeNavigationMenu)) {
            // Unregisters once the player has left every navigation menu or died, ending further
            // checks.
            stopThread();
            return;
        }
        checkNewData();
    }

    /**
     * Synchronized because notices arrive from a background task. Example: with LIST_TRADES open,
     * only the pending and claim menus are rehashed; if the claim hash differs, claimMenuNotified
     * becomes true and a packet goes out.
     */
    private synchronized void checkNewData() {
        // Only menus that are not open and not yet notified are checked
        boolean changed = false;
        if (!pendingMenuNotified && !pendingMenuActive) {
            int localHashCode = TradeRepository.calculateDataHashForTrades(pendingTradesDataProvider.getTrades());
            if (pendingMenuHashCode != localHashCode) {
                pendingMenuNotified = true;
                changed = true;
            }
        }
        if (!listMenuNotified && !listMenuActive) {
            int localHashCode = TradeRepository.calculateDataHashForTrades(ListTradesDataProvider.getTrades());
            if (listMenuHashCode != localHashCode) {
                listMenuNotified = true;
                changed = true;
            }
        }
        if (!claimMenuNotified && !claimMenuActive) {
            int localHashCode = TradeRepository.calculateDataHashForTrades(claimTradesDataProvider.getTrades());
            if (claimMenuHashCode != localHashCode) {
                claimMenuNotified = true;
                changed = true;
            }
        }
        // The packet carries all three flags, so the client gets the combined state; once every
        // closed menu is flagged, no further packets are sent.
        if (changed) {
            // Send a packet to the player to update the GUI notification
            PacketDistributor.sendToPlayer(serverPlayer, new UpdateMenuNotifPacket(pendingMenuNotified, listMenuNotified, claimMenuNotified));
        }
    }

}
