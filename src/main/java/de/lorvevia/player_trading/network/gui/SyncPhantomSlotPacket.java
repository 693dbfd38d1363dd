/*
 * Sets the content of a slot in the player's open trade-creation menu from a client request. A
 * packet holds a slot index, a stack and a clear flag. The codec writes the stack only when the
 * flag is false. The server handler then empties the slot or sets it to the sent stack, and it
 * ignores the packet if another menu is open.
 */
package de.lorvevia.player_trading.network.gui;

import de.lorvevia.player_trading.gui.create.CreateTradeMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet to synchronize phantom slot ItemStacks between client and server
 */
public record SyncPhantomSlotPacket(
        int slotIndex,
        ItemStack itemStack,
        boolean clearSlot) implements CustomPacketPayload {

    public static final Type<SyncPhantomSlotPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("player_trading", "sync_phantom_slot"));

    /**
     * Convenience form for placing a stack, with clearSlot false, so the stack is always encoded.
     */
    public SyncPhantomSlotPacket(int slotIndex, ItemStack itemStack) {
        this(slotIndex, itemStack, false);
    }

    /**
     * Factory for emptying a slot: the flag is true, so no item bytes are sent and the handler
     * empties the slot.
     */
    public static SyncPhantomSlotPacket clear(int slotIndex) {
        return new SyncPhantomSlotPacket(slotIndex, ItemStack.EMPTY, true);
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPhantomSlotPacket> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SyncPhantomSlotPacket decode(RegistryFriendlyByteBuf buf) {
            // The wire order is varint index, then boolean flag, then an optional stack, and
            // encode writes in exactly this order.
            int slotIndex = buf.readVarInt();
            boolean clearSlot = buf.readBoolean();
            // A stack is read only when the flag is false, because encode writes item bytes only
            // in that case; a cleared packet decodes to ItemStack.EMPTY.
            ItemStack stack = clearSlot ? ItemStack.EMPTY : ItemStack.STREAM_CODEC.decode(buf);
            return new SyncPhantomSlotPacket(slotIndex, stack, clearSlot);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SyncPhantomSlotPacket packet) {
            buf.writeVarInt(packet.slotIndex());
            buf.writeBoolean(packet.clearSlot());
            if (!packet.clearSlot()) {
                ItemStack.STREAM_CODEC.encode(buf, packet.itemStack());
            }
        }
    };

    @Override
    public Type<SyncPhantomSlotPacket> type() {
        return TYPE;
    }

    public static void handle(SyncPhantomSlotPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                AbstractContainerMenu menu = serverPlayer.containerMenu;
                if (menu instanceof CreateTradeMenu createTradeMenu) {
                    // The clear case sets EMPTY explicitly rather than relying on the stack
                    // carried in the packet.
                    if (packet.clearSlot()) {
                        createTradeMenu.setPhantomItem(packet.slotIndex(), ItemStack.EMPTY);
                    } else {
                        createTradeMenu.setPhantomItem(packet.slotIndex(), packet.itemStack());
                    }
                }
            }
        });
    }
}
