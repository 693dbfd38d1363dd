/*
 * Tells the client which of the three trade menus (pending, list and claim) should show a
 * notification. The flags travel as three booleans in a fixed order. On the client's game thread,
 * the handler passes them to the open screen if it is an AbstractTradeNavigationScreen and drops
 * them otherwise.
 */
package de.lorvevia.player_trading.network.gui;

import de.lorvevia.player_trading.gui.AbstractTradeNavigationScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateMenuNotifPacket(boolean pendingMenu, boolean listMenu, boolean claimMenu) implements CustomPacketPayload {
    public static final Type<UpdateMenuNotifPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("player_trading", "update_menu_notification"));

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateMenuNotifPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UpdateMenuNotifPacket decode(RegistryFriendlyByteBuf buf) {
            // The flags are read in the same order encode writes them: pending, list, claim.
            // Swapping either side would mix up the menus.
            boolean pendingMenu = buf.readBoolean();
            boolean listMenu = buf.readBoolean();
            boolean claimMenu = buf.readBoolean();
            return new UpdateMenuNotifPacket(pendingMenu, listMenu, claimMenu);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, UpdateMenuNotifPacket value) {
            buf.writeBoolean(value.pendingMenu);
            buf.writeBoolean(value.listMenu);
            buf.writeBoolean(value.claimMenu);
        }
    };

    @Override
    public Type<UpdateMenuNotifPacket> type() {
        return TYPE;
    }

    public static void handle(final UpdateMenuNotifPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // The code runs on the game thread through enqueueWork, where the current screen can
            // be read.
            Minecraft mc = Minecraft.getInstance();
            Screen current = mc.screen;
            // No other code here stores the flags, so they are lost when a different screen is
            // open.
            if (current instanceof AbstractTradeNavigationScreen menuescreen) {
                menuescreen.updateMenuNotificationState(data.pendingMenu, data.listMenu, data.claimMenu);
            }
        });
    }
}
