/*
 * Sends one Trade to the server so the sender's open trade list can act on it. The codec hands
 * serialization to Trade's own buffer methods. The handler runs on the main thread and forwards
 * the decoded trade to executeTradeAction only when the sender is a server player with a
 * TradeListMenu open.
 */
package de.lorvevia.player_trading.network.logic;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.list.TradeListMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TradeActionPacket(Trade trade) implements CustomPacketPayload {

    public static final Type<TradeActionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "list_trades_action"));

    /**
     * decode must read exactly what encode writes, which holds because both delegate to Trade's
     * matching readFromBuffer and writeToBuffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TradeActionPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public TradeActionPacket decode(RegistryFriendlyByteBuf buffer) {
            return new TradeActionPacket(Trade.readFromBuffer(buffer));
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, TradeActionPacket packet) {
            packet.trade().writeToBuffer(buffer);
        }
    };


    public static void handle(TradeActionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Any other player type or open menu makes the packet a no-op, so an action that
            // arrives after the list has closed does nothing.
            if (player instanceof ServerPlayer serverPlayer) {
                AbstractContainerMenu containerMenu = serverPlayer.containerMenu;
                if (containerMenu instanceof TradeListMenu tradeListMenu)
                    tradeListMenu.executeTradeAction(packet.trade);
            }
        });
    }

    @Override
    public Type<TradeActionPacket> type() {
        return TYPE;
    }
}
