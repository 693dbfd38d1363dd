/*
 * Lets items dragged from JEI be dropped onto the create-trade screen's phantom slots as one-item
 * templates. The plugin registers a container handler that reports no extra areas and a ghost
 * ingredient handler. While an item is dragged, every PhantomSlot in the menu becomes a drop
 * target. A drop sets the template in the client menu and sends it to the server.
 */
package de.lorvevia.player_trading.gui.slot;

import de.lorvevia.player_trading.gui.create.CreateTradeMenu;
import de.lorvevia.player_trading.gui.create.CreateTradeScreen;
import de.lorvevia.player_trading.network.gui.SyncPhantomSlotPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

@JeiPlugin
public class PhantomSlotJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("player_trading", "create_trade");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(CreateTradeScreen.class, new CreateTradeGuiContainerHandler());
        registration.addGhostIngredientHandler(CreateTradeScreen.class, new CreateTradeGhostIngredientHandler());
    }

    private static class CreateTradeGuiContainerHandler implements IGuiContainerHandler<CreateTradeScreen> {
        @Override
        public List<Rect2i> getGuiExtraAreas(CreateTradeScreen containerScreen) {
            // An empty list tells JEI the screen claims no space beyond its normal bounds.
            return List.of();
        }
    }

    private static class CreateTradeGhostIngredientHandler implements IGhostIngredientHandler<CreateTradeScreen> {

        @Override
        public <I> List<Target<I>> getTargetsTyped(CreateTradeScreen gui, ITypedIngredient<I> ingredient, boolean doStart) {
            // Only item stacks get targets, and other ingredient types get none, so JEI shows no
            // drop spot for them. This check is also why the unchecked cast of the list below
            // holds.
            if (ingredient.getType() == VanillaTypes.ITEM_STACK) {
                List<Target<ItemStack>> targets = new ArrayList<>();

                // Get all our phantom slots
                for (Slot slot : gui.getMenu().slots) {
                    if (slot instanceof PhantomSlot) {
                        targets.add(new SlotTarget(gui, slot));
                    }
                }

                // Use the unchecked cast since we know this is the correct type
                return (List<Target<I>>) (List<?>) targets;
            }

            return Collections.emptyList();
        }

        @Override
        public void onComplete() {
            // Nothing to do here
        }

        private static class SlotTarget implements Target<ItemStack> {
            private Slot slot;
            private Rect2i area;

            private CreateTradeScreen gui;

            public SlotTarget( CreateTradeScreen gui, Slot slot) {
                this.slot = slot;
                this.gui = gui;
                // Converts the slot's menu-relative position to screen coordinates for its 16x16
                // item square. For example, a GUI left of 100 and a slot.x of 8 give x = 108. The
                // area is computed once, when the target is built.
                this.area =  new Rect2i(gui.getGuiLeft() + slot.x, gui.getGuiTop() +slot.y, 16, 16);
            }

            @Override
            public Rect2i getArea() {
                return area;
            }

            @Override
            public void accept(ItemStack ingredient) {
                if (slot instanceof PhantomSlot phantomSlot) {

                    // Copies the stack before setting its count so the stack JEI supplied is left
                    // unchanged. The template always holds exactly one item, whatever count was
                    // dragged.
                    var template = ingredient.copy();
                    template.setCount(1);

                    // Sets the client menu, then sends the same container slot index and template
                    // so the server's menu gets the same item.
                    gui.getMenu().setPhantomItem(phantomSlot.getContainerSlot(), template);

                    // Send to server
                    PacketDistributor.sendToServer(new SyncPhantomSlotPacket(phantomSlot.getContainerSlot(), template));
                }
            }
        }
    }
}
