/*
 * Round-trips the mod's network payloads through their stream codecs on a plain buffer, with no
 * game running. roundTrip also asserts that the decoder read exactly what the encoder wrote, so a
 * field that is written but not read makes the test fail. The cases cover the phantom slot sync in
 * its set and clear forms, a trade action carrying a completed trade, and the raw list data with
 * its length checks.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.network.data_update.NewTradeListDataPacket;
import de.lorvevia.player_trading.network.gui.SyncPhantomSlotPacket;
import de.lorvevia.player_trading.network.logic.TradeActionPacket;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Each call gives a fresh unpooled buffer, so no bytes carry over between encodes.
     */
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    private static <T> RegistryFriendlyByteBuf encode(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = buffer();
        codec.encode(buf, value);
        return buf;
    }

    /** Encodes, decodes and checks that the decoder read exactly what the encoder wrote. */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = encode(codec, value);
        T decoded = codec.decode(buf);
        // No readable bytes left means decode took every byte encode wrote; a decoder reading too
        // far would have thrown instead.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    private static List<String> names(ItemStack[] stacks) {
        return Arrays.stream(stacks).map(ItemStack::toString).toList();
    }

    @Test
    void syncPhantomSlotCarriesATemplate() {
        SyncPhantomSlotPacket packet = roundTrip(SyncPhantomSlotPacket.STREAM_CODEC, new SyncPhantomSlotPacket(2, new ItemStack(EMERALD, 12)));

        assertEquals(2, packet.slotIndex());
        assertEquals("12 emerald", packet.itemStack().toString());
        // The two-argument constructor leaves clearSlot false.
        assertEquals(false, packet.clearSlot());
    }

    @Test
    void syncPhantomSlotClearCarriesNoStack() {
        // A clear writes only 2 bytes, too few for the 5 diamonds, which decode as an empty stack.
        RegistryFriendlyByteBuf buf = encode(SyncPhantomSlotPacket.STREAM_CODEC, new SyncPhantomSlotPacket(1, new ItemStack(DIAMOND, 5), true));
        assertEquals(2, buf.readableBytes());

        SyncPhantomSlotPacket packet = SyncPhantomSlotPacket.STREAM_CODEC.decode(buf);

        assertEquals(1, packet.slotIndex());
        assertTrue(packet.clearSlot());
        assertTrue(packet.itemStack().isEmpty());
        // clear(0) builds a clearing packet that survives a full round trip.
        assertTrue(roundTrip(SyncPhantomSlotPacket.STREAM_CODEC, SyncPhantomSlotPacket.clear(0)).clearSlot());
    }

    @Test
    void tradeActionCarriesACompletedTradeWithoutItsEmptyStacks() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        // Empty stacks sit between and around the real ones on both sides.
        Trade trade = Trade.createCompleted(7, new ItemStack[] {new ItemStack(DIAMOND, 5), ItemStack.EMPTY, new ItemStack(GOLD_INGOT, 2)},
                new ItemStack[] {ItemStack.EMPTY, new ItemStack(EMERALD, 3), ItemStack.EMPTY}, alice, "Alice", bob, "Bob", 1234L);

        Trade decoded = roundTrip(TradeActionPacket.STREAM_CODEC, new TradeActionPacket(trade)).trade();

        assertEquals(7, decoded.id());
        assertEquals(alice, decoded.offerPlayerId());
        assertEquals("Alice", decoded.offerPlayerName());
        assertTrue(decoded.isCompleted());
        assertEquals(bob, decoded.acceptPlayerId());
        assertEquals("Bob", decoded.acceptPlayerName());
        assertEquals(1234L, decoded.completedTime());
        // Decoding drops the empty stacks, so the offer shrinks from 3 entries to 2 and the
        // request from 3 to 1.
        assertEquals(List.of("5 diamond", "2 gold_ingot"), names(decoded.ItemsOffer()));
        assertEquals(List.of("3 emerald"), names(decoded.ItemsRequest()));
    }

    @Test
    void newTradeListDataRoundTripsAndRefusesABadLength() {
        assertArrayEquals(new byte[] {4, 5, 6}, roundTrip(NewTradeListDataPacket.STREAM_CODEC, new NewTradeListDataPacket(new byte[] {4, 5, 6})).data());

        // Writes the layout by hand, an int length followed by the bytes. A length of 4 with only
        // 3 bytes present, and a negative length, must both fail with a DecoderException instead
        // of being read.
        for (int length : new int[] {4, -1}) {
            RegistryFriendlyByteBuf buf = buffer();
            buf.writeInt(length);
            buf.writeBytes(new byte[] {4, 5, 6});
            assertThrows(DecoderException.class, () -> NewTradeListDataPacket.STREAM_CODEC.decode(buf), "length " + length);
        }
    }
}
