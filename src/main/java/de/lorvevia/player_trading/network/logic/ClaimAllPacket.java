/*
 * Defines a payload with no data that, once handled, passes the sending player to
 * ClaimTrade.claimAll. The static TYPE id and STREAM_CODEC identify it on the wire, and handle
 * defers the work to the main thread.
 */
package de.lorvevia.player_trading.network.logic;

import de.lorvevia.player_trading.logic.ClaimTrade;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClaimAllPacket implements CustomPacketPayload {

    public static final Type<ClaimAllPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "claim_all_trades"));

    /**
     * Nothing is written or read, so decode just builds a new empty instance each time.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClaimAllPacket> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public ClaimAllPacket decode(RegistryFriendlyByteBuf buffer) {
                    return new ClaimAllPacket();
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buffer, ClaimAllPacket packet) {
                    // The packet carries no data
                }
            };

    @Override
    public Type<ClaimAllPacket> type() {
        return TYPE;
    }

    public static void handle(ClaimAllPacket packet, IPayloadContext context) {
        // enqueueWork moves the call off the network thread onto the main game thread before it
        // touches player state.
        context.enqueueWork(() -> ClaimTrade.claimAll(context.player()));
    }
}
