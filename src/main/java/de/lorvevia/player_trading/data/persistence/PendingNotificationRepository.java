/*
 * Exposes the notification store through one shared instance, resolving NotificationSavedData from
 * the overworld's data storage under the key "notification_data" on every call. setServer must run
 * before any other method, or getSavedData throws IllegalStateException.
 */
package de.lorvevia.player_trading.data.persistence;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PendingNotificationRepository {
	
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static PendingNotificationRepository instance;
	private MinecraftServer server;
	
	private PendingNotificationRepository() {
	}
	
	public static PendingNotificationRepository getInstance() {
		if (instance == null) {
			instance = new PendingNotificationRepository();
		}
		return instance;
	}
	
	public void setServer(MinecraftServer server) {
		this.server = server;
	}
	
	private NotificationSavedData getSavedData() {
		if (server == null) {
			throw new IllegalStateException("Server not set in PendingNotificationRepository");
		}
		ServerLevel overworld = server.overworld();
		// Returns the already loaded instance when present; otherwise loads it through
		// NotificationSavedData::load or builds one with create.
		return overworld.getDataStorage().computeIfAbsent(
			new SavedData.Factory<>(NotificationSavedData::create, NotificationSavedData::load),
			"notification_data"
		);
	}

	public void addNotification(UUID playerId, String message) {
		getSavedData().addNotification(playerId, message);
	}

	public List<String> getNotifications(UUID playerId) {
		return getSavedData().getNotifications(playerId);
	}

	public void removeNotifications(UUID playerId) {
		getSavedData().removeNotifications(playerId);
	}

	public boolean hasNotifications(UUID playerId) {
		return getSavedData().hasNotifications(playerId);
	}
}
