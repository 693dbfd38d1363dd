/*
 * Pushes a fresh trade list to one player while a trade list menu is open, using the data provider
 * the menu was opened with. The constructor records a hash of the provider's current trades. After
 * startThread registers the handler with the shared notification manager, each change notice
 * recomputes that hash and sends the full list only when it differs. The handler unregisters
 * itself once the player is gone or has left the list menu.
 */
package de.lorvevia.player_trading.data.update_watcher;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.list.TradeListMenu;
import de.lorvevia.player_trading.gui.list.data_provider.AbstractTradeListDataProvider;
import de.lorvevia.player_trading.network.data_update.NewTradeListDataPacket;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.connection.ConnectionType;

public class TradeDataUpdateHandlerListTrades implements TradeDataUpdateHandler {

    private final ServerPlayer serverPlayer;
    private final AbstractTradeListDataProvider dataProvider;
    private final TradeDataUpdateNotificationManager notificationManager;
    /**
     * Hash of the last list the player has; it starts as the list at construction, so the first
     * notice sends data only if trades changed since the menu opened.
     */
    private int dataHash;
    private volatile boolean active = false;

    public TradeDataUpdateHandlerListTrades(ServerPlayer player, AbstractTradeListDataProvider dataProvider) {
        this.serverPlayer = player;
        // The provider the list was opened with, so a list of one player's trades keeps its filter.
        this.dataProvider = dataProvider;
        this.notificationManager = TradeDataUpdateNotificationManager.getInstance();
        List<Trade> trades = dataProvider.getTrades();
        this.dataHash = TradeRepository.calculateDataHashForTrades(trades);

    }

    @Override
    public void startThread() {
        // The active flag makes repeated starts a no-op, so the handler is registered at most
        // once.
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
        if (!active || serverPlayer == null || !serverPlayer.isAlive() || !(serverPlayer.containerMenu instanceof TradeListMenu)) {
            // Leaving the list menu or dying ends the watch, so the manager stops calling this
            // handler.
            stopThread();
            return;
        }
        checkNewData();
    }

    /**
     * Synchronized because the manager calls handlers from a background task; this keeps the hash
     * compare and the update of dataHash together.
     */
    private synchronized void checkNewData() {
        List<Trade> trades = dataProvider.getTrades();
        int localDataHash = TradeRepository.calculateDataHashForTrades(trades);
        // Send the new list to the player if dataHash has changed
        if (localDataHash != dataHash) {
            dataHash = localDataHash;
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverPlayer.registryAccess(), ConnectionType.NEOFORGE);
            // Payload layout is the trade count, then each trade in its own encoding; for 3 trades
            // that is the int 3 followed by three trade records.
            buffer.writeInt(trades.size());
            for (Trade trade : trades) {
                trade.writeToBuffer(buffer);
            }

            PacketDistributor.sendToPlayer(serverPlayer, new NewTradeListDataPacket(buffer.array()));
        }
    }

}
