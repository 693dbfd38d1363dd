/*
 * Empty client request asking the server to resend the trades shown in the player's open trade
 * list menu. On the server thread it reads the trades from that menu's source provider and writes
 * an int count plus each trade into a fresh buffer. It then replies with a NewTradeListDataPacket
 * holding the buffer's bytes. A request from a player who has no TradeListMenu open gets no reply.
 */
package de.lorvevia.player_trading.network.data_update;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.list.TradeListMenu;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestTradeListDataUpdatePacket() implements CustomPacketPayload {
    public static final Type<RequestTradeListDataUpdatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "refresh_trade_list"));

    /**
     * Nothing is written or read, because the packet type alone is the request.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestTradeListDataUpdatePacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RequestTradeListDataUpdatePacket decode(RegistryFriendlyByteBuf buf) {
            return new RequestTradeListDataUpdatePacket();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RequestTradeListDataUpdatePacket value) {}
    };

    @Override
    public Type<RequestTradeListDataUpdatePacket> type() {
        return TYPE;
    }

    public static void handle(final RequestTradeListDataUpdatePacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // context.player() is a ServerPlayer only on the server side, so this check keeps the
            // handler from acting anywhere else.
            if (context.player() instanceof ServerPlayer serverPlayer) {
                AbstractContainerMenu current = serverPlayer.containerMenu;
                if (current instanceof TradeListMenu tradeListMenu) {
                     // The list is rebuilt from the provider the menu was opened with, so a list
                     // of one player's trades keeps its filter.
                     List<Trade> trades = tradeListMenu.getSourceDataProvider().getTrades();

                    // The buffer grows as trades are written, and it carries the player's registry
                    // access so that Trade.writeToBuffer can encode registry-dependent values.
                    RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverPlayer.registryAccess(), ConnectionType.NEOFORGE);

                    buf.writeInt(trades.size());
                    for (Trade trade : trades) {
                        trade.writeToBuffer(buf);
                    }

                    // The raw bytes are read back by NewTradeListDataPacket.handle in the same
                    // order: count first, then the trades.
                    PacketDistributor.sendToPlayer(serverPlayer, new NewTradeListDataPacket(buf.array()));
                }
            }
        });
    }
}
