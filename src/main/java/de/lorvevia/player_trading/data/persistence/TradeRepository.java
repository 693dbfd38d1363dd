/*
 * Shared entry point for trade data held in overworld saved data under the key "trading_data",
 * with queries that filter trades into pending and completed ones. Every mutation that reports
 * success invalidates a cached hash of all trades and notifies TradeDataUpdateNotificationManager.
 * Callers compare getDataHash with a previously seen value to detect changes, and setServer must
 * be called before any access.
 */
package de.lorvevia.player_trading.data.persistence;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.update_watcher.TradeDataUpdateNotificationManager;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TradeRepository {
	private static TradeRepository instance;
	private MinecraftServer server;

	// Cached hash for performance optimization
	private volatile int cachedDataHash = 0;
	/**
	 * Volatile so getDataHash's unlocked check sees an invalidation made on another thread.
	 */
	private volatile boolean hashValid = false;

	private TradeRepository() {
	}

	public static TradeRepository getInstance() {
		if (instance == null) {
			instance = new TradeRepository();
		}
		return instance;
	}

	/**
	 * Utility method to calculate hash for any list of trades.
	 */
	public static int calculateDataHashForTrades(List<Trade> trades) {
		// toArray is passed directly as the varargs array, so this equals Arrays.hashCode over the
		// trades in order and depends on each Trade.hashCode, including item contents.
		return Objects.hash(trades.toArray());
	}

	public void setServer(MinecraftServer server) {
		this.server = server;
	}

	private TradingSavedData getSavedData() {
		if (server == null) {
			throw new IllegalStateException("Server not set in TradeRepository");
		}
		ServerLevel overworld = server.overworld();
		// Resolves the existing stored instance or loads or creates it through TradingSavedData's
		// factory methods.
		return overworld.getDataStorage().computeIfAbsent(
			new SavedData.Factory<>(TradingSavedData::create, TradingSavedData::load),
			"trading_data"
		);
	}
	public List<Trade> getAllTrades() {
		return getSavedData().getAllTrades().toList();
	}

	public List<Trade> getAllPendingTrades(){
		return getSavedData().getAllTrades().filter(offer -> offer.isPending()).toList();
	}

	public List<Trade> getCompletedTrades() {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isCompleted())
							 .toList();
	}

	public void addTrade(Trade trade) {
		getSavedData().addTrade(trade);
		// addTrade returns nothing, so the cache is always invalidated here, unlike the
		// boolean-returning mutators below.
		invalidateHashCache();
	}

	public boolean removeTrade(Trade trade) {
		boolean removed = getSavedData().removeTrade(trade);
		// A failed removal leaves the cached hash valid and sends no notification.
		if (removed) {
			invalidateHashCache();
		}
		return removed;
	}
	
	public boolean replacePendingTrade(Trade oldTrade, Trade newTrade) {
		boolean replaced = getSavedData().replacePendingTrade(oldTrade, newTrade);
		if (replaced) {
			invalidateHashCache();
		}
		return replaced;
	}
	
	public boolean removePendingTrade(Trade trade) {
		boolean removed = getSavedData().removePendingTrade(trade);
		if (removed) {
			invalidateHashCache();
		}
		return removed;
	}
	
	public Trade getPendingTradeById(int id) {
		return getSavedData().getPendingTradeById(id);
	}
	
	public int getNextId() {
		return getSavedData().getNextId();
	}

	public Trade getTradeById(int id) {
		return getSavedData().getTradeById(id);
	}
	
	/**
	 * distinct keeps each name once even when a player has several pending offers.
	 */
	public List<String> getPlayerNamesOfPendingTrades() {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isPending())
							 .map(trade -> trade.offerPlayerName())
							 .distinct()
							 .toList();
	}
	
	public List<String> getPendingTradeIDs() {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isPending())
							 .map(trade -> trade.id())
							 .map(String::valueOf)
							 .toList();
	}
	
	/**
	 * Ids are returned as strings; only pending trades whose offering UUID matches are included.
	 */
	public List<String> getPendingTradeIdsForPlayer(UUID playerId) {
		return getSavedData().getAllTrades()
							 .filter(offer -> offer.isPending() && offer.offerPlayerId().equals(playerId))
							 .map(offer -> offer.id())
							 .map(String::valueOf)
							 .toList();
	}

	/**
	 * Returns null when no completed trade has this id, including when the id belongs to a pending
	 * trade.
	 */
	public Trade getCompletedTradeById(int id) {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isCompleted() && trade.id() == id)
							 .findFirst().orElse(null);
	}

	public List<Trade> getCompletedTradesForSeller(UUID sellerId) {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isCompleted() && trade.offerPlayerId().equals(sellerId))
							 .toList();
	}

	public List<String> getCompletedTradeIdsForSeller(UUID sellerId) {
		return getSavedData().getAllTrades()
							 .filter(trade -> trade.isCompleted() && trade.offerPlayerId().equals(sellerId))
							 .map(trade -> String.valueOf(trade.id()))
							 .toList();
	}

	/**
	 * Calculates hash of all trade data for change detection.
	 * Uses caching to avoid recalculation on every access.
	 */
	public int getDataHash() {
		// Double-checked: the lock is taken only when the cache is stale, and the second check
		// stops two threads from both recomputing.
		if (!hashValid) {
			synchronized (this) {
				if (!hashValid) {
					cachedDataHash = calculateDataHash();
					hashValid = true;
				}
			}
		}
		return cachedDataHash;
	}

	/**
	 * Invalidates hash cache and notifies any listeners.
	 * Called whenever trade data is modified.
	 */
	private void invalidateHashCache() {
		// Clearing the flag before notifying means listeners that call getDataHash get a fresh
		// value.
		this.hashValid = false;
		// Notify listeners right away
		TradeDataUpdateNotificationManager.getInstance().notifyDataChanged();
	}

	/**
	 * Calculates hash by delegating to the utility method.
	 */
	private int calculateDataHash() {
		return calculateDataHashForTrades(getAllTrades());
	}

	/**
	 * Checks if data has changed since the last known hash.
	 */
	public boolean hasDataChanged(int lastKnownHash) {
		// Forces a recompute first if the cache was invalidated.
		return getDataHash() != lastKnownHash;
	}
}
