/*
 * Checks that open menus follow changes that other players make to the trade store. The other
 * players act by command while the client plays one of them. An open list is rebuilt with its
 * search text and filter kept. While Create Trade is open, the navigation icons switch to
 * notification textures for the kinds of trade that changed.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LiveUpdateTest extends ScreenTestSupport {
    private ServerPlayer alice;
    private ServerPlayer bob;
    private ServerPlayer carol;

    @BeforeEach
    void players() {
        alice = login("Alice");
        bob = login("Bob");
        carol = login("Carol");
        // Carol needs emeralds to pay for the trades she accepts, each asking one.
        give(carol, EMERALD, 5);
    }

    @Test
    void bobsOpenListFollowsOtherPlayersCommandsAndKeepsHisSearch() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        offer(carol, stacks(IRON_INGOT, 3), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade list");
        // Clicks the search field, then types; the filter leaves only the two diamond offers.
        click(140, 30, 0);
        type("diamond");
        assertEquals(List.of(1, 2), page());

        // Carol's accept removes #1 from Bob's list without Bob doing anything, and the typed
        // filter survives the refresh.
        command(carol, "trade accept 1");
        assertEquals(List.of(2), page());
        assertEquals("diamond", searchBox().getValue());

        command(alice, "trade cancel 2");
        assertEquals(List.of(), page());
        assertEquals("diamond", searchBox().getValue());
        // Seven GLFW backspaces (key 259) erase the seven letters of "diamond", leaving only
        // Carol's iron offer, whose tiles show the emerald asked and the iron offered.
        for (int i = 0; i < 7; i++) key(259);
        assertEquals(List.of("1 Emerald at 135,52", "3 Iron Ingot at 206,52"), tileItems());
    }

    @Test
    void bobsListOfAlicesTradesStaysFilteredWhenCarolsTradesChange() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(carol, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        offer(carol, stacks(DIAMOND, 3), stacks(EMERALD, 1));
        play(bob);
        // A list opened for one name must stay limited to Alice's trades after Carol's change
        // refreshes it.
        command(bob, "trade list Alice");

        command(carol, "trade cancel 3");
        assertEquals(List.of(1), page());
    }

    @Test
    void claimAllEmptiesTheOpenCompletedTradesList() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        // Both accepted trades become completed trades for Alice to claim.
        command(carol, "trade accept 1");
        command(carol, "trade accept 2");
        play(alice);
        command(alice, "trade claim list");
        assertEquals(List.of(1, 2), page());

        // (101, 122) is the Claim All icon of a list whose panel top is 11 (top + 110). Claiming
        // pays out 2 emeralds and empties the open list.
        click(101, 122, 0);

        assertEquals(List.of(), page());
        assertEquals(2, count(alice, EMERALD));
    }

    @Test
    void othersChangesFlagTheIconsOfBobsOtherMenusWhileCreateTradeIsOpen() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(bob, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade create");
        // The Create Trade panel top is 37; all three icons start unflagged.
        assertEquals(List.of("menu/claim_trade.png", "menu/list_trade.png", "menu/cancel_trade.png"), icons(37));

        // Alice cancelling a trade Bob could accept flags only his list icon.
        command(alice, "trade cancel 1");
        assertEquals(List.of("menu/claim_trade.png", "menu/notification/list_trade.png", "menu/cancel_trade.png"), icons(37));

        // Carol accepting Bob's own offer also flags claim and pending, and the create icon at 37
        // + 70 stays unflagged.
        command(carol, "trade accept 2");
        assertEquals(List.of("menu/notification/claim_trade.png", "menu/notification/list_trade.png",
                "menu/notification/cancel_trade.png"), icons(37));
        assertEquals("menu/create_trade.png", icon(107));
    }

    @Test
    void neitherTheOpenListNorAClosedMenuFlagsTheListIcon() throws Exception {
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        offer(bob, stacks(DIAMOND, 3), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade create");
        // Escape closes Create Trade first, so that closed menu must not flag anything afterwards.
        key(256);
        command(bob, "trade list");

        // The open list updates in place instead of flagging its own icon; Carol's later accept of
        // Bob's #3 flags claim and pending but still not list.
        command(alice, "trade cancel 2");
        assertEquals(List.of(1), page());
        assertEquals(List.of("menu/claim_trade.png", "menu/list_trade.png", "menu/cancel_trade.png"), icons(11));

        command(carol, "trade accept 3");
        assertEquals(List.of("menu/notification/claim_trade.png", "menu/list_trade.png",
                "menu/notification/cancel_trade.png"), icons(11));
    }

    /** The claim, list and pending icons' textures of a screen whose panel top is top. */
    private static List<String> icons(int top) {
        // Rows top + 30, + 50 and + 90 are claim, list and pending; the create row at + 70 is left
        // out.
        return List.of(icon(top + 30), icon(top + 50), icon(top + 90));
    }
}
