/*
 * Checks the column of navigation icons shared by Create Trade and the list screens. The icons sit
 * 20 pixels apart, starting 30 below the panel top, which is 37 for Create Trade and 11 for the
 * lists; from the top they are claim, list, create, pending and Claim All. The icon of the open
 * screen is inactive. An empty menu answers in chat instead of opening. Hovering shows each
 * tooltip, and Claim All claims only the player's own completed trades.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.create.CreateTradeScreen;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NavigationColumnTest extends ScreenTestSupport {
    /**
     * Listed in icon order from the top, so entry i is hovered at y = top + 30 + 20 i + 9.
     */
    private static final List<String> TOOLTIPS =
            List.of("Claim Trades", "List Trades", "Create New Trade", "View Pending Trades", "Claim All Trades");
    private ServerPlayer alice;
    private ServerPlayer bob;

    @BeforeEach
    void alicePlays() {
        alice = login("Alice");
        bob = login("Bob");
        play(alice);
    }

    /** Alice: completed #1, pending #2; Bob: pending #3. */
    private void tradesOfEveryKind() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        offer(bob, stacks(GOLD_INGOT, 3), stacks(DIAMOND, 1));
        // Bob pays the one emerald that #1 asks, which makes #1 Alice's completed trade.
        give(bob, EMERALD, 1);
        command(bob, "trade accept 1");
    }

    /** Which of the four menu icons (claim, list, create, pending) are active, and that Claim All is. */
    private static List<Boolean> activeIcons(int top) {
        // Claim All at top + 110 is asserted active on every screen rather than returned.
        assertTrue(widgetAt(100, top + 110).active);
        return List.of(widgetAt(100, top + 30).active, widgetAt(100, top + 50).active,
                widgetAt(100, top + 70).active, widgetAt(100, top + 90).active);
    }

    private static String title() {
        return screen().getTitle().getString();
    }

    @Test
    void eachIconOpensItsMenuAndTheCurrentOneIsInactive() throws Exception {
        tradesOfEveryKind();
        give(alice, GOLD_INGOT, 5);
        command(alice, "trade create");
        // On Create Trade (top 37) only the create icon is inactive.
        assertEquals(List.of(true, true, false, true), activeIcons(37));
        // Gold placed in an offer slot must come back once another menu opens.
        click(133, 179, 0, "shift");
        assertEquals(0, count(alice, GOLD_INGOT));

        // (101, 88) is 37 + 51, the list icon; leaving Create Trade returns the 5 gold ingots.
        click(101, 88, 0);
        assertEquals("List Trades", title());
        assertEquals(5, count(alice, GOLD_INGOT));
        assertEquals(List.of(true, false, true, true), activeIcons(11));
        Screen list = screen();
        // On the list, its own icon (11 + 51) is inactive, so clicking it keeps the very same
        // screen object.
        click(101, 62, 0);
        assertSame(list, screen());

        // 11 + 91 is the pending icon.
        click(101, 102, 0);
        assertEquals("Pending Trades", title());
        assertEquals(List.of(true, true, true, false), activeIcons(11));

        // 11 + 31 is the claim icon.
        click(101, 42, 0);
        assertEquals("Completed Trades", title());
        assertEquals(List.of(false, true, true, true), activeIcons(11));

        // 11 + 71 is the create icon.
        click(101, 82, 0);
        assertInstanceOf(CreateTradeScreen.class, screen());
        assertEquals("Create Trade", title());
    }

    @Test
    void anEmptyMenuAnswersInChatAndTheScreenStaysOpen() throws Exception {
        give(alice, GOLD_INGOT, 5);
        command(alice, "trade create");
        click(133, 179, 0, "shift");
        Screen createScreen = screen();

        // With no trades at all, claim (37 + 31), list (37 + 51) and pending (37 + 91) each send
        // one chat line and leave Create Trade open, with the gold still offered.
        click(101, 68, 0);
        click(101, 88, 0);
        click(101, 128, 0);

        assertEquals(List.of("You have Currently no Completed Trades", "No trades found to Display",
                "You have Currently no Open Trades"), chat(alice));
        assertSame(createScreen, screen());
        assertEquals("5 gold_ingot", clientSlot(36));
        assertEquals(0, count(alice, GOLD_INGOT));
    }

    @Test
    void hoveringAnIconShowsItsTooltipInEveryScreen() throws Exception {
        tradesOfEveryKind();
        command(alice, "trade create");
        assertTooltips(37);
        command(alice, "trade claim list");
        assertTooltips(11);
    }

    private static void assertTooltips(int top) {
        for (int i = 0; i < TOOLTIPS.size(); i++) {
            // Each hover is 9 pixels into its 20 pixel row at x 108, and the draw lines must hold
            // the tooltip at that same point.
            int y = top + 30 + 20 * i + 9;
            assertTrue(render(108, y).contains("tooltip \"" + TOOLTIPS.get(i) + "\" at 108," + y), TOOLTIPS.get(i));
        }
    }

    @Test
    void claimAllClaimsEveryCompletedTradeOfThePlayerOnly() throws Exception {
        ServerPlayer carol = login("Carol");
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 2));
        offer(alice, stacks(DIAMOND, 1), stacks(GOLD_INGOT, 3));
        offer(carol, stacks(DIAMOND, 1), stacks(EMERALD, 4));
        // Bob gets exactly what the three requests add up to: 2 + 4 emeralds and 3 gold ingots.
        give(bob, EMERALD, 6);
        give(bob, GOLD_INGOT, 3);
        for (int id = 1; id <= 3; id++) command(bob, "trade accept " + id);
        // Reading chat here discards the messages sent during the accepts.
        chat(alice);
        command(alice, "trade create");

        // Claim All at 37 + 111 claims Alice's #1 and #2 only, paying 2 emeralds and 3 gold and
        // leaving Carol's #3 completed, while Create Trade stays open.
        click(101, 148, 0);

        assertEquals(List.of("Claimed 2 completed trades!"), chat(alice));
        assertEquals(2, count(alice, EMERALD));
        assertEquals(3, count(alice, GOLD_INGOT));
        assertEquals(List.of(3), TradeRepository.getInstance().getCompletedTrades().stream().map(t -> t.id()).toList());
        assertInstanceOf(CreateTradeScreen.class, screen());
        // A second click finds nothing left to claim.
        click(101, 148, 0);
        assertEquals(List.of("No completed trades to claim!"), chat(alice));
    }
}
