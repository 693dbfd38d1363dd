// Stand-in for NeoForge's PacketDistributor (NeoForge is not served here): encodes a payload with the codec registered for its direction, decodes it from those bytes and hands it to the registered handler. Written from its callers.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** From the client to the server side of the player the client plays. */
    public static void sendToServer(CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) throw new IllegalStateException("The client is not connected to a server");
        deliver(PayloadRegistrar.PLAY_TO_SERVER, payload, client.connection);
    }

    /** Only the player the client plays has a client to receive it; for others nothing is sent. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player.isPlayedByClient()) {
            deliver(PayloadRegistrar.PLAY_TO_CLIENT, payload, Minecraft.getInstance().player);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registrations, T payload, Player receiver) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) registrations.get(id);
        if (registration == null) throw new IllegalStateException("Payload " + id + " is not registered for this direction");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        registration.handler().handle(received, () -> receiver);
    }
}
