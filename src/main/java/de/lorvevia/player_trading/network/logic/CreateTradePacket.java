/*
 * Carries a request with no data to create a trade from the sender's open creation screen. On
 * receipt, the handler runs on the main thread, checks that the sender is a server player whose
 * open container is a CreateTradeMenu, and then lets that menu build the trade.
 */
package de.lorvevia.player_trading.network.logic;

import de.lorvevia.player_trading.gui.create.CreateTradeMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CreateTradePacket() implements CustomPacketPayload {

    public static final Type<CreateTradePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "create_trade"));

    /**
     * StreamCodec.unit writes no bytes and decodes to this one shared instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CreateTradePacket> STREAM_CODEC = StreamCodec.unit(
            new CreateTradePacket()
    );

    @Override
    public Type<CreateTradePacket> type() {
        return TYPE;
    }

    public static void handle(CreateTradePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                AbstractContainerMenu containerMenu = serverPlayer.containerMenu;
                // If the sender closed or switched menus before the packet arrived, the request is
                // silently ignored.
                if (containerMenu instanceof CreateTradeMenu createTradeMenu)
                    createTradeMenu.createTrade(serverPlayer);
            }
        });
    }

}
