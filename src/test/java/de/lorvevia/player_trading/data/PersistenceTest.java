/*
 * Checks that trades, the next trade id and undelivered completion notices survive a server
 * restart. It also checks that the saved data loads both in the current layout, with one allTrades
 * list, and in an older one, with separate offer and completed lists. Hand-built data is written
 * as NBT tags into the world's data directory while the server is stopped, so the next start loads
 * it.
 */
package de.lorvevia.player_trading.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;

import de.lorvevia.player_trading.TradeTestBase;

import host.GameConsole;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PersistenceTest extends TradeTestBase {
    private static final String DONE = "Your trade #1 was completed by Bob! Use /trade claim to receive your items.";

    /**
     * Stops and restarts on the same world, so only what was saved carries over.
     */
    private void restart() {
        GameConsole.stopServer();
        GameConsole.startServer(world);
    }

    @Test
    void tradesNextIdAndPendingNotificationsSurviveRestart() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        // Alice is offline when Bob accepts trade 1, so her completion notice must wait for her
        // next login.
        GameConsole.logout("Alice");
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        restart();

        bob = login("Bob");
        // After the restart trade 1 is still completed and not suggested, trade 2 is pending, and
        // the next offer gets id 3.
        assertEquals(List.of("2"), tab(bob, "trade accept "));
        assertEquals(3, offer(bob, stacks(DIAMOND, 1), stacks(EMERALD, 1)).id());
        alice = login("Alice");
        // The held notice arrives at login, and the completed trade still pays its three emeralds.
        assertEquals(List.of(DONE), chat(alice));
        command(alice, "trade claim 1");
        assertEquals(3, count(alice, EMERALD));
    }

    @Test
    void loginNotificationIsShownOnceInGreenOnTheNextLoginOnly() throws Exception {
        ServerPlayer alice = login("Alice"), bob = login("Bob");
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        GameConsole.logout("Alice");
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");
        assertEquals(List.of(), chat(alice));

        alice = login("Alice");
        List<Component> told = alice.takeMessages();
        assertEquals(List.of(DONE), told.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.GREEN, told.get(0).getColor());
        // Once delivered, the notice is gone: neither another login nor a restart repeats it.
        GameConsole.logout("Alice");
        assertEquals(List.of(), chat(login("Alice")));
        restart();
        assertEquals(List.of(), chat(login("Alice")));
    }

    @Test
    void olderLayoutWithSeparateOfferAndCompletedListsStillLoads() throws Exception {
        UUID alice = login("Alice").getUUID(), bob = login("Bob").getUUID();
        CompoundTag data = new CompoundTag();
        // Trade 4 is pending and trade 2 was completed by Bob. With idCounter at 4, the next offer
        // must get id 5.
        data.put("tradeOffers", list(trade(4, alice, null)));
        data.put("completedTrades", list(trade(2, alice, bob)));
        data.putInt("idCounter", 4);
        GameConsole.stopServer();
        write(data);
        GameConsole.startServer(world);

        ServerPlayer carol = login("Carol");
        give(carol, EMERALD, 3);
        command(carol, "trade accept 4");
        // Carol pays three emeralds and receives the five diamonds of the loaded pending trade.
        assertEquals(List.of(0, 5), List.of(count(carol, EMERALD), count(carol, DIAMOND)));
        ServerPlayer aliceBack = login("Alice");
        command(aliceBack, "trade claim 2");
        assertEquals(3, count(aliceBack, EMERALD));
        assertEquals(5, offer(aliceBack, stacks(DIAMOND, 1), stacks(EMERALD, 1)).id());
    }

    @Test
    void unparseableTradeEntryIsSkippedWhileTheOthersLoad() throws Exception {
        UUID alice = login("Alice").getUUID();
        CompoundTag broken = trade(1, alice, null);
        // The first entry's offerer id is not a UUID, so loading skips it. Trade 2 still loads and
        // is the only pending id suggested.
        broken.putString("offerPlayerId", "not-a-uuid");
        CompoundTag data = new CompoundTag();
        data.put("allTrades", list(broken, trade(2, alice, null)));
        data.putInt("idCounter", 2);
        GameConsole.stopServer();
        write(data);
        GameConsole.startServer(world);

        assertEquals(List.of("2"), tab(login("Bob"), "trade accept "));
    }

    private void write(CompoundTag data) throws Exception {
        Path file = world.resolve("data/trading_data.dat");
        Files.createDirectories(file.getParent());
        // The tag is written with Java object serialization to data/trading_data.dat under the
        // world, after its directory is created if needed.
        try (OutputStream out = Files.newOutputStream(file); ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(data);
        }
    }

    private static ListTag list(CompoundTag... tags) {
        ListTag list = new ListTag();
        for (CompoundTag tag : tags) list.add(tag);
        return list;
    }

    /** A trade of 5 diamonds for 3 emeralds, as the older layout stored it. */
    private static CompoundTag trade(int id, UUID offerer, UUID accepter) {
        // An accepter marks the trade completed and adds the accepter's id, name and completion
        // time. The stored names are fixed, whatever UUIDs are passed.
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("offerPlayerId", offerer.toString());
        tag.putString("offerPlayerName", "Alice");
        if (accepter != null) {
            tag.putString("acceptPlayerId", accepter.toString());
            tag.putString("acceptPlayerName", "Bob");
            tag.putLong("completedTime", 1L);
        }
        tag.put("itemsOffer", list(item("minecraft:diamond", 5)));
        tag.put("itemsRequest", list(item("minecraft:emerald", 3)));
        return tag;
    }

    private static CompoundTag item(String id, int count) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        tag.putInt("count", count);
        return tag;
    }
}
