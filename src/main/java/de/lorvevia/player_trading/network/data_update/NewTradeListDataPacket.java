/*
 * Carries a serialized trade list to the client and, on the client's game thread, turns it back
 * into Trade objects for an open trade list screen. The codec frames the bytes with an int length.
 * The handler then reads an int count followed by that many trades, so the inner layout must match
 * what RequestTradeListDataUpdatePacket writes. If the player has closed or switched screen by
 * then, the data is dropped.
 */
package de.lorvevia.player_trading.network.data_update;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.gui.list.TradeListScreen;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.connection.ConnectionType;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record NewTradeListDataPacket(byte[] data) implements CustomPacketPayload {
    public static final Type<NewTradeListDataPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "refresh_trade_list_response"));

    // The payload is a length-prefixed blob holding the serialized trade list
    public static final StreamCodec<RegistryFriendlyByteBuf, NewTradeListDataPacket> STREAM_CODEC = new StreamCodec<>() {

        @Override
        public NewTradeListDataPacket decode(RegistryFriendlyByteBuf buf) {
            int length = buf.readInt();
            // The length is checked against the readable bytes before the array is allocated, so a
            // negative or oversized value fails with a DecoderException instead of allocating a
            // huge array or reading past the packet; for example, a length of 500 with 120
            // readable bytes is rejected.
            if (length < 0 || length > buf.readableBytes()) {
                throw new DecoderException("Invalid trade list payload length: " + length + " (readable: " + buf.readableBytes() + ")");
            }
            byte[] data = new byte[length];
            buf.readBytes(data);
            return new NewTradeListDataPacket(data);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, NewTradeListDataPacket value) {
            buf.writeInt(value.data.length);
            buf.writeBytes(value.data);
        }
    };

    @Override
    public Type<NewTradeListDataPacket> type() {
        return TYPE;
    }

    public static void handle(final NewTradeListDataPacket data, final IPayloadContext context) {
        // The lambda runs on the game thread, where mc.screen is read and changed, not on the
        // network thread that decoded the packet.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            Screen current = mc.screen;
            if (current instanceof TradeListScreen tradeListScreen) {
                // The wrapped buffer gets the player's registry access so that
                // Trade.readFromBuffer can decode registry-dependent values.
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(
                    Unpooled.wrappedBuffer(data.data), mc.player.registryAccess(), ConnectionType.NEOFORGE);

                // The count comes first, in the same order the server wrote it with
                // writeInt(trades.size()).
                int size = buf.readInt();

                List<Trade> trades = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    trades.add(Trade.readFromBuffer(buf));
                }

                tradeListScreen.updateTradeData(trades);
            }
        });
    }
}
