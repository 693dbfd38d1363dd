/*
 * Runs the /trade subcommands and checks the chat replies, which menu opens, which trade ids it
 * lists, and the tab completions. A null player runs the command without a player, and both the
 * overview and the list are then refused with a CommandSyntaxException. Trades are numbered from 1
 * in the order offered.
 */
package de.lorvevia.player_trading.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.GOLD_INGOT;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.lorvevia.player_trading.TradeTestBase;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TradeCommandTest extends TradeTestBase {
    @Test
    void tradeAloneShowsHeaderAndNineUsageLinesButNotToTheConsole() throws Exception {
        ServerPlayer alice = login("Alice");
        command(alice, "trade");
        List<String> lines = chat(alice);
        assertEquals("Trade Commands:", lines.get(0));
        // The reply is one header line plus nine usage lines, each indented under "  /trade ".
        assertEquals(10, lines.size());
        assertTrue(lines.stream().skip(1).allMatch(line -> line.startsWith("  /trade ")), lines::toString);
        assertTrue(lines.contains("  /trade accept <id> - Accept a trade"));
        assertThrows(CommandSyntaxException.class, () -> command(null, "trade"));
    }

    @Test
    void listShowsOtherPlayersPendingTradesOrSaysThereAreNone() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob"), carol = login("Carol");
        play(bob);
        command(bob, "trade list");
        // With no trades, only a chat message is sent and no menu is opened.
        assertEquals(List.of("No trades found to Display"), chat(bob));
        assertNull(bob.containerMenu);

        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(bob, stacks(GOLD_INGOT, 1), stacks(EMERALD, 1));
        give(carol, EMERALD, 3);
        // Carol's accept completes trade 2, and trade 3 is Bob's own, so trade 1 is the only one
        // Bob's list shows.
        command(carol, "trade accept 2");
        command(bob, "trade list");
        assertEquals(List.of(1), listed(bob));
        assertEquals("List Trades", screen().getTitle().getString());
        assertThrows(CommandSyntaxException.class, () -> command(null, "trade list"));
    }

    @Test
    void listForPlayerShowsOnlyThatPlayersTradesAndRefusesOwnAndUnknownNames() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob"), carol = login("Carol");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(carol, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        play(bob);
        // Filtering by Alice shows her trade 1 but not Carol's trade 2.
        command(bob, "trade list Alice");
        assertEquals(List.of(1), listed(bob));
        assertEquals("List Trades", screen().getTitle().getString());

        // Naming oneself and naming a player with no trades are both answered in chat, without a
        // menu.
        command(alice, "trade list Alice");
        assertEquals(List.of("Cannot display own Trades, Please use /trade pending for that"), chat(alice));
        command(alice, "trade list Zed");
        assertEquals(List.of("No trades found for player: Zed"), chat(alice));
        assertNull(alice.containerMenu);
    }

    @Test
    void pendingShowsOwnPendingTradesOrSaysThereAreNone() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(bob, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 2));
        // play comes before opening the list so that screen() reads Alice's title. Her pending
        // list holds trades 1 and 3 but not Bob's trade 2.
        play(alice);
        command(alice, "trade pending");
        assertEquals(List.of(1, 3), listed(alice));
        assertEquals("Pending Trades", screen().getTitle().getString());

        ServerPlayer carol = login("Carol");
        command(carol, "trade pending");
        assertEquals(List.of("You have Currently no Open Trades"), chat(carol));
        assertNull(carol.containerMenu);
    }

    @Test
    void claimListShowsOwnCompletedTradesOrSaysThereAreNone() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        // Pending trades alone give no completed list. Only after Bob accepts trade 2 does it
        // appear there.
        command(alice, "trade claim list");
        assertEquals(List.of("You have Currently no Completed Trades"), chat(alice));
        assertNull(alice.containerMenu);

        give(bob, EMERALD, 3);
        command(bob, "trade accept 2");
        play(alice);
        command(alice, "trade claim list");
        assertEquals(List.of(2), listed(alice));
        assertEquals("Completed Trades", screen().getTitle().getString());
    }

    @Test
    void tabCompletesTraderNamesPendingIdsOwnPendingIdsAndOwnCompletedIds() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob"), carol = login("Carol");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(bob, stacks(GOLD_INGOT, 1), stacks(EMERALD, 1));
        give(carol, EMERALD, 3);
        command(carol, "trade accept 2");

        // The order of suggestions isn't asserted, so the results are sorted. The prefix "al"
        // finds Alice regardless of case.
        assertEquals(List.of("Alice", "Bob"), tab(carol, "trade list ").stream().sorted().toList());
        assertEquals(List.of("Alice"), tab(carol, "trade list al"));
        // accept suggests pending trades 1 and 3 but not completed trade 2. cancel suggests the
        // caller's own pending trades. claim suggests the caller's own completed ids plus the
        // literal "list".
        assertEquals(List.of("1", "3"), tab(carol, "trade accept ").stream().sorted().toList());
        assertEquals(List.of("1"), tab(alice, "trade cancel "));
        assertEquals(List.of("3"), tab(bob, "trade cancel "));
        assertEquals(List.of("2", "list"), tab(alice, "trade claim "));
        assertEquals(List.of("list"), tab(bob, "trade claim "));
    }

    @Test
    void idArgumentRefusesZeroNegativeAndNonNumbersBeforeAnyAction() {
        ServerPlayer alice = login("Alice");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        // Zero, a negative id, a word and a number with a trailing letter all fail to parse, so no
        // action runs and nothing reaches chat.
        for (String line : List.of("trade accept 0", "trade cancel -1", "trade claim abc", "trade accept 1x")) {
            assertThrows(CommandSyntaxException.class, () -> command(alice, line), line);
        }
        assertEquals(List.of(), chat(alice));
    }
}
