/*
 * Registers the mod's network payloads with NeoForge when the payload registration event fires.
 * Each registration binds a payload type to its stream codec and to a lambda that forwards to that
 * packet's static handle method. Six payload kinds go from client to server: trade creation,
 * phantom slot sync, trade actions, menu navigation, claim-all, and trade-list refresh requests.
 * Two go from server to client: new trade-list data and menu notifications.
 */
package de.lorvevia.player_trading.init;

import de.lorvevia.player_trading.network.data_update.NewTradeListDataPacket;
import de.lorvevia.player_trading.network.data_update.RequestTradeListDataUpdatePacket;
import de.lorvevia.player_trading.network.gui.NavigateMenuPacket;
import de.lorvevia.player_trading.network.gui.SyncPhantomSlotPacket;
import de.lorvevia.player_trading.network.gui.UpdateMenuNotifPacket;
import de.lorvevia.player_trading.network.logic.ClaimAllPacket;
import de.lorvevia.player_trading.network.logic.CreateTradePacket;
import de.lorvevia.player_trading.network.logic.TradeActionPacket;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The annotation lets the static register method be found as an event listener for the mod id
 * player_trading, so no manual registration is needed.
 */
@EventBusSubscriber(modid = "player_trading")
public class NetworkHandler {


    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event){
        // All payloads registered through this registrar share the network version "1", and
        // NeoForge compares it between client and server for these payloads.
        PayloadRegistrar registrar = event.registrar("1");
        // playToServer means the handler runs on the server after STREAM_CODEC decodes the
        // payload, and the lambda passes both payload and context on unchanged.
        registrar.playToServer(
                CreateTradePacket.TYPE,
                CreateTradePacket.STREAM_CODEC,
                (payload, context) -> {CreateTradePacket.handle(payload, context);}
        );

        registrar.playToServer(
                SyncPhantomSlotPacket.TYPE,
                SyncPhantomSlotPacket.STREAM_CODEC,
                (payload, context) -> {SyncPhantomSlotPacket.handle(payload, context);}
        );

        registrar.playToServer(
                TradeActionPacket.TYPE,
                TradeActionPacket.STREAM_CODEC,
                (payload, context) -> {TradeActionPacket.handle(payload, context);}
        );
        registrar.playToServer(
                NavigateMenuPacket.TYPE,
                NavigateMenuPacket.STREAM_CODEC,
                (payload, context) -> {NavigateMenuPacket.handle(payload, context);}
        );

        registrar.playToServer(
                ClaimAllPacket.TYPE,
                ClaimAllPacket.STREAM_CODEC,
                (payload, context) -> {ClaimAllPacket.handle(payload, context);}
        );

        registrar.playToServer(
                RequestTradeListDataUpdatePacket.TYPE,
                RequestTradeListDataUpdatePacket.STREAM_CODEC,
                (payload, context) -> {RequestTradeListDataUpdatePacket.handle(payload, context);}
        );

        // playToClient registrations are handled on the client side, so these two packets must
        // only be sent from the server.
        registrar.playToClient(
                NewTradeListDataPacket.TYPE,
                NewTradeListDataPacket.STREAM_CODEC,
                (payload, context) -> {NewTradeListDataPacket.handle(payload, context);}
        );

        registrar.playToClient(
                UpdateMenuNotifPacket.TYPE,
                UpdateMenuNotifPacket.STREAM_CODEC,
                (payload, context) -> {UpdateMenuNotifPacket.handle(payload, context);}
        );
    }

}
