/*
 * Checks shift-click routing in the server's Create Trade menu by calling clicked directly, with
 * no client screen involved. Setup gives Alice four stacks, which land in order at menu indices 27
 * to 30, then opens the menu by command and takes it from containerMenu. The tests cover inventory
 * to offer, offer back to inventory, and a template in a request slot.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.gui.create.CreateTradeMenu;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shift-click routing of the server's Create Trade menu: inventory 0-35, offer 36-38, request 39-41. */
class CreateTradeMenuQuickMoveTest extends ScreenTestSupport {
    private ServerPlayer alice;
    private CreateTradeMenu menu;

    @BeforeEach
    void aliceOpensCreateTrade() throws Exception {
        alice = login("Alice");
        give(alice, DIAMOND, 10);
        give(alice, IRON_INGOT, 20);
        give(alice, GOLD_INGOT, 5);
        give(alice, EMERALD, 4);
        command(alice, "trade create");
        menu = (CreateTradeMenu) alice.containerMenu;
    }

    /**
     * Button 0 with QUICK_MOVE is the shift-click path of clicked, which reaches the menu's
     * quickMoveStack.
     */
    private void shiftClick(int slot) {
        menu.clicked(slot, 0, ClickType.QUICK_MOVE, alice);
    }

    /**
     * Returns the stacks in [from, to) as text, so slots(36, 39) reads the three offer slots; an
     * empty slot prints as "0 air".
     */
    private List<String> slots(int from, int to) {
        return menu.slots.subList(from, to).stream().map(s -> s.getItem().toString()).toList();
    }

    @Test
    void inventoryStacksFillTheOfferSlotsAndNeverTheRequestSlots() {
        // There are four stacks but only three offer slots, so the emeralds at 30 have nowhere to
        // go and stay put, and nothing spills into request slots 39-41.
        for (int slot = 27; slot <= 30; slot++) shiftClick(slot);

        assertEquals(List.of("10 diamond", "20 iron_ingot", "5 gold_ingot"), slots(36, 39));
        assertEquals(List.of("0 air", "0 air", "0 air"), slots(39, 42));
        assertEquals("4 emerald", menu.getSlot(30).getItem().toString());
        // Checks that the diamonds really left the inventory, not only that the offer slot shows
        // them.
        assertEquals(0, count(alice, DIAMOND));
    }

    @Test
    void anOfferStackGoesBackToTheInventory() {
        // Moving the diamonds in and straight back out must restore all 10 to the inventory.
        shiftClick(27);
        shiftClick(36);

        assertEquals(List.of("0 air", "0 air", "0 air"), slots(36, 39));
        assertEquals(10, count(alice, DIAMOND));
    }

    @Test
    void aShiftClickedTemplateIsClearedAndNothingIsHandedOut() {
        // Template index 1 is menu slot 40, the slot shift-clicked below.
        menu.setPhantomItem(1, new ItemStack(EMERALD, 7));

        // Called directly so its return value can be checked: empty means nothing moved. The 7
        // template emeralds must reach neither the inventory, which keeps its 4, nor the cursor.
        assertTrue(menu.quickMoveStack(alice, 40).isEmpty());

        assertEquals(List.of("0 air", "0 air", "0 air"), slots(39, 42));
        assertEquals(4, count(alice, EMERALD));
        assertTrue(menu.getCarried().isEmpty());
    }
}
