/*
 * Checks the server-side watchers that push list data to open trade screens, and the shared
 * notification manager that calls registered handlers. The first two tests drive Bob's client and
 * read the shown page. The last registers two counting handlers on the manager directly.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lorvevia.player_trading.data.update_watcher.TradeDataUpdateHandler;
import de.lorvevia.player_trading.data.update_watcher.TradeDataUpdateNotificationManager;

import host.GameConsole;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class UpdateWatcherTest extends ScreenTestSupport {

    @Test
    void aClosedListsWatcherSendsNothingToTheNextList() throws Exception {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        // Alice's accept puts trade 1 in Bob's completed list, and her own trade 2 is pending for
        // him to see.
        offer(bob, stacks(DIAMOND, 1), stacks(EMERALD, 1));
        give(alice, EMERALD, 1);
        command(alice, "trade accept 1");
        offer(alice, stacks(DIAMOND, 2), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade claim list");
        assertEquals(List.of(1), page());
        command(bob, "trade list");
        assertEquals(List.of(2), page());

        // Claiming empties the closed completed list. The open list must keep showing trade 2
        // rather than receiving that empty data.
        command(bob, "trade claim 1");

        assertEquals(1, count(bob, EMERALD));
        assertEquals(List.of(2), page());
    }

    @Test
    void theListWatcherSendsOnlyWhenTheListsHashChanged() throws Exception {
        ServerPlayer alice = login("Alice");
        ServerPlayer bob = login("Bob");
        for (int i = 1; i <= 5; i++) offer(alice, stacks(DIAMOND, i), stacks(EMERALD, 1));
        play(bob);
        command(bob, "trade list");
        click(283, 118, 0);
        assertEquals(List.of(2, 3, 4), page());

        // Bob's own trade 6 is left out of his list, so the list is unchanged, nothing is resent,
        // and the page keeps offset 1.
        offer(bob, stacks(DIAMOND, 9), stacks(EMERALD, 1));
        GameConsole.settle();
        assertEquals(List.of(2, 3, 4), page());

        // Alice's trade 7 changes the list. The resent data resets the page to offset 0, and six
        // trades allow three steps down to 4, 5, 6.
        offer(alice, stacks(DIAMOND, 6), stacks(EMERALD, 1));
        GameConsole.settle();
        assertEquals(List.of(1, 2, 3), page());
        for (int i = 0; i < 3; i++) click(283, 118, 0);
        assertEquals(List.of(4, 5, 6), page());
    }

    @Test
    void aFailingHandlerIsDroppedWhileTheOthersKeepRunning() {
        TradeDataUpdateNotificationManager manager = TradeDataUpdateNotificationManager.getInstance();
        Counting failing = new Counting(true);
        Counting healthy = new Counting(false);
        manager.registerHandler(failing);
        manager.registerHandler(healthy);
        // Both handlers are unregistered in finally, so the shared manager keeps neither of them
        // for later tests.
        try {
            manager.notifyDataChanged();
            GameConsole.settle();
            manager.notifyDataChanged();
            GameConsole.settle();
        } finally {
            manager.unregisterHandler(failing);
            manager.unregisterHandler(healthy);
        }

        // The failing handler runs once and is dropped after it throws. The healthy one runs on
        // both notifications.
        assertEquals(1, failing.calls.get());
        assertEquals(2, healthy.calls.get());
    }

    private static final class Counting implements TradeDataUpdateHandler {
        final AtomicInteger calls = new AtomicInteger();
        private final boolean fails;

        Counting(boolean fails) {
            this.fails = fails;
        }

        @Override
        public void onDataChanged() {
            calls.incrementAndGet();
            if (fails) throw new IllegalStateException("handler broke");
        }

        @Override
        public void stopThread() {
        }

        @Override
        public void startThread() {
        }
    }
}
