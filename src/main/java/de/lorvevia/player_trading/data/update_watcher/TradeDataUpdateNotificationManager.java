/*
 * Keeps one shared set of data update handlers and fans each change notice out to all of them.
 * Handlers add and remove themselves through register and unregister.
 */
package de.lorvevia.player_trading.data.update_watcher;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class TradeDataUpdateNotificationManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static TradeDataUpdateNotificationManager instance;

    private final Set<TradeDataUpdateHandler> registeredHandlers;

    private TradeDataUpdateNotificationManager() {
        registeredHandlers = ConcurrentHashMap.newKeySet();
    }

    public static TradeDataUpdateNotificationManager getInstance() {
        if (instance == null) {
            instance = new TradeDataUpdateNotificationManager();
        }
        return instance;
    }

    public void registerHandler(TradeDataUpdateHandler handler) {
        registeredHandlers.add(handler);
    }

    public void unregisterHandler(TradeDataUpdateHandler handler) {
        registeredHandlers.remove(handler);
    }

    /**
     * Returns at once when nothing is registered. Otherwise it runs the handlers in a background
     * task via runAsync, so the caller does not wait. A handler that throws is removed from the
     * set and gets no further notices.
     */
    public void notifyDataChanged() {
        if (registeredHandlers.isEmpty()) return;
        CompletableFuture.runAsync(() -> {
            for (TradeDataUpdateHandler handler : registeredHandlers) {
                try {
                    handler.onDataChanged();
                } catch (Exception e) {
                    System.err.println("Error notifying data update handler: " + e.getMessage());
                    // remove failing handler
                    registeredHandlers.remove(handler);
                }
            }
        });


    }
}
