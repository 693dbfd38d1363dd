/*
 * Checks accept, cancel and claim through the trade commands: which items move, the chat replies,
 * and when a trade is refused and left unchanged. The room checks use full inventories made by
 * fill, which puts a full stack into each empty slot of the 36 main slots. Freeing a slot by index
 * then lets the same action succeed. Bare chat calls clear earlier messages so that the next
 * assertion sees only new replies.
 */
package de.lorvevia.player_trading.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static net.minecraft.world.item.Items.COBBLESTONE;
import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.DIAMOND_SWORD;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.ENDER_PEARL;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static net.minecraft.world.item.Items.IRON_INGOT;

import de.lorvevia.player_trading.TradeTestBase;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class TradeActionTest extends TradeTestBase {
    @Test
    void acceptSwapsItemsCompletesTradeAndTellsOnlineOffererInGreen() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        // Bob holds four emeralds, pays three and keeps one, and receives all five diamonds.
        give(bob, EMERALD, 4);
        command(bob, "trade accept 1");
        assertEquals(List.of("Trade #1 completed successfully!"), chat(bob));
        assertEquals(1, count(bob, EMERALD));
        assertEquals(5, count(bob, DIAMOND));
        // Alice is online, so she gets exactly one notice, in green.
        List<Component> told = alice.takeMessages();
        assertEquals(1, told.size());
        assertEquals("Your trade #1 was completed by Bob! Use /trade claim to receive your items.", told.get(0).getString());
        assertEquals(ChatFormatting.GREEN, told.get(0).getColor());

        // The completed trade is no longer pending, so a second accept finds nothing, while Alice
        // can now claim it.
        command(bob, "trade accept 1");
        assertEquals(List.of("Trade #1 not found!"), chat(bob));
        assertEquals(List.of("1", "list"), tab(alice, "trade claim "));
    }

    @Test
    void refusedAcceptsLeaveInventoriesAndTradeUnchanged() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob"), carol = login("Carol"), dave = login("Dave");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        give(alice, EMERALD, 3);
        give(carol, EMERALD, 1);
        give(dave, EMERALD, 3);
        // Room is counted before payment. Dave's three emeralds fill one slot and cobblestone
        // fills the other 35, so the five diamonds need one slot and he has none.
        fill(dave, COBBLESTONE);

        // The refusals, for an unknown id, his own trade, too few emeralds and no room, leave
        // every inventory as it was, as checked below.
        command(bob, "trade accept 9");
        assertEquals(List.of("Trade #9 not found!"), chat(bob));
        command(alice, "trade accept 1");
        assertEquals(List.of("You cannot accept your own trade!"), chat(alice));
        command(carol, "trade accept 1");
        assertEquals(List.of("You need 3x Emerald but only have 1x"), chat(carol));
        command(dave, "trade accept 1");
        assertEquals(List.of("Not enough inventory space! Need 1 slots but only have 0"), chat(dave));
        assertEquals(List.of(3, 1, 3, 0), List.of(count(alice, EMERALD), count(carol, EMERALD), count(dave, EMERALD), count(dave, DIAMOND)));

        // The trade is still open after the four refusals, so Bob can accept it.
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        assertEquals(5, count(bob, DIAMOND));
    }

    @Test
    void cancelReturnsOfferedItemsAndRemovesTrade() throws Exception {
        ServerPlayer alice = login("Alice");
        offer(alice, stacks(DIAMOND, 5, GOLD_INGOT, 2), stacks(EMERALD, 3));
        command(alice, "trade cancel 1");
        assertEquals(List.of(5, 2), List.of(count(alice, DIAMOND), count(alice, GOLD_INGOT)));
        assertEquals(List.of("Trade #1 has been canceled! Your offered items have been returned to your inventory."), chat(alice));
        // The cancelled trade is gone, so a repeat finds nothing and doesn't return the items
        // twice.
        command(alice, "trade cancel 1");
        assertEquals(List.of("Trade #1 not found!"), chat(alice));
        assertEquals(5, count(alice, DIAMOND));
    }

    @Test
    void refusedCancelsKeepTheTrade() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        command(alice, "trade cancel 9");
        assertEquals(List.of("Trade #9 not found!"), chat(alice));
        command(bob, "trade cancel 1");
        assertEquals(List.of("You can only cancel your own trades!"), chat(bob));
        assertEquals(0, count(bob, DIAMOND));
        // With no free slot the cancel is refused and the trade stays. Emptying slot 35 gives the
        // single slot that five diamonds need.
        fill(alice, COBBLESTONE);
        command(alice, "trade cancel 1");
        assertEquals(List.of("Not enough inventory space to receive your offered items back! Free up some space and try again."), chat(alice));
        assertEquals(0, count(alice, DIAMOND));

        alice.getInventory().setItem(35, ItemStack.EMPTY);
        command(alice, "trade cancel 1");
        assertEquals(5, count(alice, DIAMOND));
    }

    @Test
    void completedTradeCanNeitherBeCancelledNorClaimedByAnotherPlayer() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        // A pending trade can't be claimed yet.
        command(alice, "trade claim 1");
        assertEquals(List.of("Completed trade #1 not found!"), chat(alice));
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        chat(alice);
        // Once completed, the trade can't be cancelled, so Alice gets no diamonds back. Bob, the
        // accepter, can't claim it either.
        command(alice, "trade cancel 1");
        assertEquals(List.of("Trade #1 not found!"), chat(alice));
        assertEquals(0, count(alice, DIAMOND));
        chat(bob);
        command(bob, "trade claim 1");
        assertEquals(List.of("This is not your trade!"), chat(bob));
        assertEquals(0, count(bob, EMERALD));
    }

    @Test
    void claimGivesRequestedItemsOnceForOneOrAllCompletedTrades() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(alice, stacks(DIAMOND, 5), stacks(GOLD_INGOT, 2));
        give(bob, EMERALD, 3);
        give(bob, GOLD_INGOT, 2);
        command(bob, "trade accept 1");
        command(bob, "trade accept 2");
        chat(alice);

        // Claiming one trade pays its emeralds and removes it. claim without an id then takes only
        // the remaining trade 2.
        command(alice, "trade claim 1");
        assertEquals(List.of("Claimed trade #1 successfully!"), chat(alice));
        assertEquals(3, count(alice, EMERALD));
        command(alice, "trade claim 1");
        assertEquals(List.of("Completed trade #1 not found!"), chat(alice));
        command(alice, "trade claim");
        assertEquals(List.of("Claimed 1 completed trades!"), chat(alice));
        assertEquals(List.of(3, 2), List.of(count(alice, EMERALD), count(alice, GOLD_INGOT)));
        command(alice, "trade claim");
        assertEquals(List.of("No completed trades to claim!"), chat(alice));
    }

    @Test
    void claimWithoutRoomKeepsTradeClaimable() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        chat(alice);
        // The accepted trade took all of Alice's diamonds, so fill leaves no slot free for the
        // three emeralds.
        fill(alice, COBBLESTONE);
        command(alice, "trade claim 1");
        assertEquals("Not enough inventory space to claim trade #1! Need 1 slots but only have 0", chat(alice).get(0));
        assertEquals(0, count(alice, EMERALD));

        alice.getInventory().setItem(0, ItemStack.EMPTY);
        command(alice, "trade claim 1");
        assertEquals(3, count(alice, EMERALD));
    }

    @Test
    void requestedItemSplitOverTwoStacksIsCheckedAndPaidAsItsSum() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        // The two emerald stacks are summed, so four are needed. Bob's three fall short, and after
        // two more he pays four of his five.
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 2, EMERALD, 2));
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        assertEquals(List.of("You need 4x Emerald but only have 3x"), chat(bob));
        give(bob, EMERALD, 2);
        command(bob, "trade accept 1");
        assertEquals(List.of(1, 5), List.of(count(bob, EMERALD), count(bob, DIAMOND)));
    }

    @Test
    void roomCountsFreeSpaceInPartialStacksAndOneSlotPerUnstackableItem() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(ENDER_PEARL, 7), stacks(EMERALD, 1));
        offer(alice, stacks(ENDER_PEARL, 6), stacks(EMERALD, 1));
        offer(alice, stacks(DIAMOND_SWORD, 2), stacks(EMERALD, 1));
        give(bob, EMERALD, 3);
        give(bob, ENDER_PEARL, 10);
        // Bob's emeralds and pearls take one slot each, and cobblestone fills the other 34. Pearls
        // stack to 16, so the stack of 10 holds 6 more. Trade 1's 7 pearls need one more slot,
        // while trade 2's 6 fit and bring the stack to 16.
        fill(bob, COBBLESTONE);
        command(bob, "trade accept 1");
        assertEquals(List.of("Not enough inventory space! Need 1 slots but only have 0"), chat(bob));
        command(bob, "trade accept 2");
        assertEquals(16, count(bob, ENDER_PEARL));
        bob.getInventory().setItem(35, ItemStack.EMPTY);
        chat(bob);
        command(bob, "trade accept 3");
        // Unstackable swords need a slot each, so trade 3 needs 2 slots, and freeing slot 35 gives
        // only 1.
        assertEquals(List.of("Not enough inventory space! Need 2 slots but only have 1"), chat(bob));
        assertEquals(0, count(bob, DIAMOND_SWORD));
    }

    @Test
    void claimAllClaimsTheTradesThatFitAndReportsHowMany() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        // Trade 1 requests two kinds of item and needs two slots; trade 2 needs one.
        offer(alice, stacks(DIAMOND, 1), stacks(EMERALD, 3, GOLD_INGOT, 3));
        offer(alice, stacks(DIAMOND, 1), stacks(IRON_INGOT, 3));
        give(bob, EMERALD, 3);
        give(bob, GOLD_INGOT, 3);
        give(bob, IRON_INGOT, 3);
        command(bob, "trade accept 1");
        command(bob, "trade accept 2");
        fill(alice, COBBLESTONE);
        alice.getInventory().setItem(35, ItemStack.EMPTY);
        chat(alice);
        // With one free slot, claiming all reports trade 1 as not fitting and claims trade 2 into
        // that slot.
        command(alice, "trade claim");
        assertEquals(List.of("Not enough inventory space to claim trade #1! Need 2 slots but only have 1", "Claimed 1 completed trades!"), chat(alice));
        assertEquals(List.of(0, 3), List.of(count(alice, EMERALD), count(alice, IRON_INGOT)));

        command(alice, "trade claim");
        // With no free slot left, trade 1's message comes first and this summary second.
        assertEquals("Could not claim any trades due to insufficient inventory space!", chat(alice).get(1));
        // Freeing two slots lets trade 1's emeralds and gold each take one.
        alice.getInventory().setItem(0, ItemStack.EMPTY);
        alice.getInventory().setItem(1, ItemStack.EMPTY);
        command(alice, "trade claim");
        assertEquals(List.of("Claimed 1 completed trades!"), chat(alice));
        assertEquals(List.of(3, 3), List.of(count(alice, EMERALD), count(alice, GOLD_INGOT)));
    }
}
