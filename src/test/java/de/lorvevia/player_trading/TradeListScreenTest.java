/*
 * Drives the client-side trade list screen for a logged-in test client and checks what it draws
 * and what its clicks do on the server. Each test creates trades with offer, makes Bob or Alice
 * the client with play, and opens a list by command. Results are read from the recorded draw calls
 * through render, tileItems and page, and from inventories and chat. A page shows three tiles, at
 * rows 52, 82 and 112, so five trades give scroll offsets 0 to 2.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.list.TradeListScreen;
import de.lorvevia.player_trading.network.data_update.RequestTradeListDataUpdatePacket;

import host.GameConsole;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TradeListScreenTest extends ScreenTestSupport {
    private ServerPlayer alice;
    private ServerPlayer bob;

    @BeforeEach
    void players() {
        alice = login("Alice");
        bob = login("Bob");
    }

    /** Trade i offers i diamonds: #1 and #2 for an emerald, #3 for gold by Alice, #4 for iron and #5 by Carol. */
    private void fiveTradesOpenForBob() throws Exception {
        // Trades are numbered in the order offered, so these become trades 1 to 5. None is Bob's,
        // so his unfiltered list shows all five, starting with 1, 2, 3.
        ServerPlayer carol = login("Carol");
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 3), stacks(GOLD_INGOT, 1));
        offer(carol, stacks(DIAMOND, 4), stacks(IRON_INGOT, 1));
        offer(carol, stacks(DIAMOND, 5), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade list");
    }

    @Test
    void aTileShowsNameRequestArrowOfferAndItemTooltip() throws Exception {
        offer(alice, stacks(DIAMOND, 10, IRON_INGOT, 3), stacks(EMERALD, 5, GOLD_INGOT, 2));
        play(bob);
        command(bob, "trade list");

        List<String> drawn = render(0, 0);
        assertTrue(drawn.contains("text \"Alice\" at 135,43"));
        assertTrue(drawn.contains("text \"→\" at 193,56"));
        // Requested items come first, at x 135 and 153, and offered items follow at 206 and 224,
        // each in the order given to stacks. The arrow at 193 sits between the two groups.
        assertEquals(List.of("5 Emerald at 135,52", "2 Gold Ingot at 153,52", "10 Diamond at 206,52", "3 Iron Ingot at 224,52"), tileItems());
        assertTrue(render(155, 60).contains("tooltip \"Gold Ingot\" at 155,60"));
        assertTrue(render(228, 55).contains("tooltip \"Iron Ingot\" at 228,55"));
        // The point 175,55 lies between the requested items and the arrow, so no tooltip is drawn.
        assertFalse(render(175, 55).stream().anyMatch(l -> l.startsWith("tooltip")));
    }

    @Test
    void eachListTypeDrawsItsActionButtonAndTooltip() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        give(bob, EMERALD, 1);
        // Bob's accept completes trade 1 and leaves trade 2 pending. Each list opened below
        // therefore has exactly one tile, in the first row.
        command(bob, "trade accept 1");

        play(bob);
        command(bob, "trade list");
        assertAction("accept_trade", "Accept Trade");
        play(alice);
        command(alice, "trade pending");
        assertAction("cancel_trade", "Cancel Trade");
        command(alice, "trade claim list");
        assertAction("claim_trade", "Claim Trade");
    }

    private static void assertAction(String texture, String tooltip) {
        // The mouse is over the first tile's button at 260,52, so both the icon and its tooltip
        // must appear. The texture or tooltip text is the failure message.
        List<String> drawn = render(265, 57);
        assertTrue(drawn.contains("blit " + TEXTURES + "action/" + texture + ".png at 260,52 size 16x16"), texture);
        assertTrue(drawn.contains("tooltip \"" + tooltip + "\" at 265,57"), tooltip);
    }

    @Test
    void searchFiltersByPlayerOrItemNameResetsScrollAndBackspaceWidens() throws Exception {
        fiveTradesOpenForBob();
        // A click at 283,118 moves down one tile, so the search starts from offset 1.
        click(283, 118, 0);
        assertEquals(List.of(2, 3, 4), page());

        click(140, 30, 0);
        // Player names match regardless of case, and the filter resets the offset to 0, so Carol's
        // trades 4 and 5 show from the top.
        type("CAROL");
        assertEquals(List.of(4, 5), page());
        // Five presses of key 259 remove the five typed letters, and every trade shows again.
        for (int i = 0; i < 5; i++) key(259);
        assertEquals(List.of(1, 2, 3), page());

        // Item names match too: "gold" finds only trade 3. Adding "x" matches nothing, and one key
        // 259 brings the match back.
        type("gold");
        assertEquals(List.of(3), page());
        type("x");
        assertEquals(List.of(), page());
        key(259);
        assertEquals(List.of(3), page());
    }

    @Test
    void scrollButtonsWheelTrackAndThumbMoveThePageAndStopAtTheEnds() throws Exception {
        fiveTradesOpenForBob();
        // At offset 0 the widget at 281,41 is inactive. Two clicks down reach the last offset, 2,
        // where the widget at 281,116 goes inactive and a third click does nothing.
        assertFalse(widgetAt(281, 41).active);
        click(283, 118, 0);
        click(283, 118, 0);
        assertEquals(List.of(3, 4, 5), page());
        assertFalse(widgetAt(281, 116).active);
        click(283, 118, 0);
        assertEquals(List.of(3, 4, 5), page());
        click(283, 43, 0);
        assertEquals(List.of(2, 3, 4), page());

        // A positive wheel delta moves up and a negative one down, clamped at both ends. From
        // offset 1, two steps up stop at 0, and three steps down stop at 2.
        screen().mouseScrolled(200, 60, 0, 1);
        screen().mouseScrolled(200, 60, 0, 1);
        assertEquals(List.of(1, 2, 3), page());
        screen().mouseScrolled(200, 60, 0, -1);
        screen().mouseScrolled(200, 60, 0, -1);
        screen().mouseScrolled(200, 60, 0, -1);
        assertEquals(List.of(3, 4, 5), page());

        // A click on the track at y 56 gives offset 0, and one at y 112 gives offset 1.
        click(287, 56, 0);
        assertEquals(List.of(1, 2, 3), page());
        click(287, 112, 0);
        assertEquals(List.of(2, 3, 4), page());

        // The press at 287,70 begins a drag: 80 down clamps at offset 2, and 140 up clamps at 0.
        // After mouseReleased, dragging no longer moves the list.
        click(287, 70, 0);
        screen().mouseDragged(287, 140, 0, 0, 80);
        assertEquals(List.of(3, 4, 5), page());
        screen().mouseDragged(287, 0, 0, 0, -140);
        assertEquals(List.of(1, 2, 3), page());
        screen().mouseReleased(287, 0, 0);
        screen().mouseDragged(287, 140, 0, 0, 140);
        assertEquals(List.of(1, 2, 3), page());
    }

    @Test
    void aTilesButtonRunsTheListsActionOnTheServerAndTheTileGoes() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        give(bob, EMERALD, 1);
        play(bob);
        command(bob, "trade list");

        // The click falls inside the first tile's button. In Bob's open list it accepts trade 1,
        // paying his emerald for one diamond, and only trade 2 is left.
        click(261, 53, 0);
        assertEquals(List.of("Trade #1 completed successfully!"), chat(bob));
        assertEquals(1, count(bob, DIAMOND));
        assertEquals(List.of(2), page());

        play(alice);
        command(alice, "trade claim list");
        click(261, 53, 0);
        assertEquals(1, count(alice, EMERALD));
        assertEquals(List.of(), page());

        command(alice, "trade pending");
        // In Alice's pending list the same button cancels trade 2 and returns its two diamonds.
        // With trade 1 claimed and trade 2 cancelled, no trade remains stored.
        click(261, 53, 0);
        assertEquals(2, count(alice, DIAMOND));
        assertEquals(List.of(), page());
        assertEquals(List.of(), TradeRepository.getInstance().getAllTrades());
    }

    @Test
    void aRefreshRequestResendsTheListTheServerHoldsWithItsPlayerFilter() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(login("Carol"), stacks(DIAMOND, 2), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade list Alice");
        ((TradeListScreen) screen()).updateTradeData(List.of());
        assertEquals(List.of(), page());

        // The server resends the list it holds for Bob, still filtered to Alice, so Carol's trade
        // 2 stays out.
        PacketDistributor.sendToServer(new RequestTradeListDataUpdatePacket());
        GameConsole.settle();

        assertEquals(List.of(1), page());
    }

    @Test
    void escapeFirstUnfocusesTheSearchBoxThenClosesBothMenus() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade list");
        click(140, 30, 0);
        assertTrue(searchBox().isFocused());

        // While the box is focused, the first key 256 only removes focus, and the screen stays
        // open.
        key(256);
        assertFalse(searchBox().isFocused());
        assertInstanceOf(TradeListScreen.class, screen());

        // Three gold ingots are put on Bob's server-side cursor. The second key 256 closes the
        // screen and both menus, and the ingots end up in his inventory.
        bob.containerMenu.setCarried(stacks(GOLD_INGOT, 3)[0]);
        key(256);
        assertNull(screen());
        assertNull(bob.containerMenu);
        assertNull(Minecraft.getInstance().player.containerMenu);
        assertEquals(3, count(bob, GOLD_INGOT));
    }
}
