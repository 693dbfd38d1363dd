/*
 * Stores text notifications per player UUID in world saved data, so they survive restarts until
 * removed. save writes a compound keyed by the UUID string, each holding a list of string tags,
 * and load rebuilds the map from that shape. Mutators call setDirty so the game's save cycle
 * persists changes, and readers get copies rather than the live lists.
 */
package de.lorvevia.player_trading.data.persistence;

import de.lorvevia.player_trading.PlayerTradingMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class NotificationSavedData extends SavedData {
	
	/**
	 * Each player's list keeps messages in insertion order; players with nothing queued have no
	 * key.
	 */
	private Map<UUID, List<String>> pendingNotifications = new HashMap<>();
	
	public static NotificationSavedData create() {
		PlayerTradingMod.LOGGER.info("Creating new notification data storage");
		return new NotificationSavedData();
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registryLookup) {
		PlayerTradingMod.LOGGER.info("Saving notification data: {} players with notifications", pendingNotifications.size());
		try {
			CompoundTag notificationsTag = new CompoundTag();
			for (Map.Entry<UUID, List<String>> entry : pendingNotifications.entrySet()) {
				ListTag playerNotifications = new ListTag();
				for (String notification : entry.getValue()) {
					playerNotifications.add(StringTag.valueOf(notification));
				}
				// The UUID string is the key, which load parses back with UUID.fromString.
				notificationsTag.put(entry.getKey().toString(), playerNotifications);
			}
			tag.put("pendingNotifications", notificationsTag);
			PlayerTradingMod.LOGGER.info("Notification data saved successfully to persistent storage");
			return tag;
		} catch (Exception e) {
			PlayerTradingMod.LOGGER.error("Failed to save notification data: {}", e.getMessage(), e);
			// The error is logged and then rethrown, so a failed save is not silently swallowed.
			throw e;
		}
	}

	public static NotificationSavedData load(CompoundTag tag, HolderLookup.Provider registryLookup) {
		PlayerTradingMod.LOGGER.info("Loading notification data from persistent storage");
		
		// A tag with no entries at all yields fresh storage instead of parsing.
		if (tag.isEmpty()) {
			PlayerTradingMod.LOGGER.info("No existing notification data found, creating new storage");
			return create();
		}
		
		NotificationSavedData data = new NotificationSavedData();
		
		try {
			// Load pending notifications
			if (tag.contains("pendingNotifications")) {
				CompoundTag notificationsTag = tag.getCompound("pendingNotifications");
				for (String playerIdStr : notificationsTag.getAllKeys()) {
					try {
						// A key that is not a valid UUID throws here; the inner catch logs it and
						// drops only that player's entry, while the other players still load.
						UUID playerId = UUID.fromString(playerIdStr);
						ListTag playerNotifications = notificationsTag.getList(playerIdStr, Tag.TAG_STRING);
						List<String> notifications = new ArrayList<>();
						for (int i = 0; i < playerNotifications.size(); i++) {
							notifications.add(playerNotifications.getString(i));
						}
						data.pendingNotifications.put(playerId, notifications);
					} catch (Exception e) {
						PlayerTradingMod.LOGGER.error("Failed to load notifications for player {}: {}", 
													playerIdStr, e.getMessage(), e);
					}
				}
			}
			
			PlayerTradingMod.LOGGER.info("Successfully loaded notification data - {} players with notifications", 
										data.pendingNotifications.size());
			return data;
		} catch (Exception e) {
			PlayerTradingMod.LOGGER.error("Failed to load notification data: {}", e.getMessage(), e);
			// Any failure outside the per-player loop discards everything loaded so far and starts
			// empty.
			return create(); // Return new empty data on error
		}
	}
	
	public boolean hasNotifications(UUID playerId) {
		// True only when a list exists and holds at least one message.
		return pendingNotifications.containsKey(playerId) && !pendingNotifications.get(playerId).isEmpty();
	}

	public List<String> getNotifications(UUID playerId) {
		// Returns a copy, so callers can change it without affecting stored data; an unknown
		// player gets an empty list.
		return new ArrayList<>(pendingNotifications.getOrDefault(playerId, Collections.emptyList()));
	}

	public void addNotification(UUID playerId, String notification) {
		// Creates the player's list on first use, then appends.
		pendingNotifications.computeIfAbsent(playerId, k -> new ArrayList<>()).add(notification);
		setDirty(); // Mark as dirty so it gets saved
	}

	public void removeNotifications(UUID playerId) {
		List<String> removed = pendingNotifications.remove(playerId);
		// Nothing is marked for saving when the player had no entry.
		if (removed != null) {
			setDirty(); // Mark as dirty so it gets saved
		}
	}
}
