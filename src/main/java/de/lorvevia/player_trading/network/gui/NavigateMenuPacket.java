/*
 * Client request to switch to one of the trade menus. The menu type travels as an enum. On the
 * server thread, the handler passes the sending ServerPlayer to the logic call for the chosen
 * view: all trades, the player's own pending trades, claimable trades, or trade creation.
 */
package de.lorvevia.player_trading.network.gui;

import de.lorvevia.player_trading.gui.TradeMenuType;
import de.lorvevia.player_trading.logic.ClaimTrade;
import de.lorvevia.player_trading.logic.CreateTrade;
import de.lorvevia.player_trading.logic.ListTrades;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record NavigateMenuPacket(TradeMenuType menuType) implements CustomPacketPayload {
    public static final Type<NavigateMenuPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "navigate_menu"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NavigateMenuPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public NavigateMenuPacket decode(RegistryFriendlyByteBuf buf) {
            // readEnum and writeEnum go by the constant's ordinal, so client and server must
            // declare the TradeMenuType constants in the same order.
            TradeMenuType menuType = buf.readEnum(TradeMenuType.class);
            return new NavigateMenuPacket(menuType);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, NavigateMenuPacket value) {
            buf.writeEnum(value.menuType);
        }
    };

    @Override
    public Type<NavigateMenuPacket> type() {
        return TYPE;
    }

    public static void handle(final NavigateMenuPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a packet that arrives from a player on the server side gets past this check.
            if (context.player() instanceof ServerPlayer serverPlayer) {
                switch (data.menuType) {
                    case LIST_TRADES -> ListTrades.ListAllTrades(serverPlayer);
                    case PENDING_TRADES -> ListTrades.listOwnTradesGui(serverPlayer);
                    case CLAIM_TRADES -> ClaimTrade.listClaimableTradesGui(serverPlayer);
                    case CREATE_TRADE -> CreateTrade.createTradeGui(serverPlayer);
                }
            }
        });
    }
}
