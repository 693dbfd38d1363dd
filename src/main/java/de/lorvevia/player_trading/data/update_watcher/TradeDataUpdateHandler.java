package de.lorvevia.player_trading.data.update_watcher;

/**
 * Per-player watcher that receives change events while it is registered with
 * TradeDataUpdateNotificationManager.
 */
public interface TradeDataUpdateHandler {

    /**
     * Called when data has changed...
     * Should send update notification to the player if needed.
     */
    void onDataChanged();

    void stopThread();

    void startThread();

}
