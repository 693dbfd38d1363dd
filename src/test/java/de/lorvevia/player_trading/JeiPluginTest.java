/*
 * Checks how the Create Trade screen takes items dragged in from the JEI ingredient list.
 * GameConsole.jei().drop reports whether the screen handled a drop at a point, and the server menu
 * slots show the result. A drop on a request slot becomes a one-item template on both client and
 * server, drops elsewhere change nothing, and a trade list screen takes no drops at all.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.create.CreateTradeScreen;

import host.GameConsole;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JeiPluginTest extends ScreenTestSupport {
    private ServerPlayer alice;

    @BeforeEach
    void aliceOpensCreateTrade() throws Exception {
        alice = login("Alice");
        play(alice);
        give(alice, EMERALD, 4);
        command(alice, "trade create");
    }

    /**
     * Always drops a single diamond, then settles so anything sent to the server arrives before
     * the slots are read.
     */
    private static boolean drop(int x, int y) {
        boolean handled = GameConsole.jei().drop(screen(), new ItemStack(DIAMOND, 1), x, y);
        GameConsole.settle();
        return handled;
    }

    /**
     * Skips the 36 inventory slots, leaving offer slots 36-38 and then request slots 39-41 of the
     * server menu.
     */
    private List<String> serverSlots() {
        return alice.containerMenu.slots.stream().skip(36).map(s -> s.getItem().toString()).toList();
    }

    @Test
    void aDiamondDroppedOnARequestSlotBecomesAOneDiamondTemplateOnBothSides() {
        // (262, 80) lies inside the second request slot, drawn at (259, 71), so the template lands
        // in menu slot 40.
        assertTrue(drop(262, 80));

        assertEquals("1 diamond", clientSlot(40));
        assertEquals(List.of("0 air", "0 air", "0 air", "0 air", "1 diamond", "0 air"), serverSlots());
        assertTrue(render(0, 0).contains("item 1 Diamond at 259,71"));

        // Offering the emeralds gives the trade both sides, so the create click goes through and
        // the diamond template becomes the request.
        click(133, 179, 0, "shift");
        render(0, 0);
        click(223, 106, 0);
        assertEquals(List.of("1 diamond"), Arrays.stream(TradeRepository.getInstance().getPendingTradeById(1).ItemsRequest())
                .filter(s -> !s.isEmpty()).map(ItemStack::toString).toList());
    }

    @Test
    void aDropBesideTheRequestSlotsChangesNothing() {
        // Points just left of and below the request slots, and inside an offer slot and the
        // hotbar. Each drop is reported handled, yet no slot changes and no item is given.
        for (int[] at : new int[][] {{238, 71}, {241, 88}, {134, 72}, {134, 180}}) assertTrue(drop(at[0], at[1]));

        assertEquals(List.of("0 air", "0 air", "0 air", "0 air", "0 air", "0 air"), serverSlots());
        assertEquals("0 air", clientSlot(39));
        assertEquals(4, count(alice, EMERALD));
        assertEquals(0, count(alice, DIAMOND));
    }

    @Test
    void aTradeListHasNoDropTargetsAndCreateTradeReservesNoArea() throws Exception {
        // Create Trade reserves no extra screen areas for JEI.
        assertEquals(List.of(), GameConsole.jei().getGuiExtraAreas((CreateTradeScreen) screen()));
        ServerPlayer bob = login("Bob");
        offer(bob, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        command(alice, "trade list");

        // Bob's trade keeps the list from being empty, so the list screen opens; a drop on it is
        // refused.
        assertFalse(GameConsole.jei().drop(screen(), new ItemStack(DIAMOND, 1), 241, 71));
    }
}
