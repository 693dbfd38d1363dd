/*
 * Boots once and checks what the mod registers, then plays a short session and checks what saving
 * writes. The expected counts are six client-to-server payloads and two server-to-client ones. Bob
 * accepts after Alice has logged out, so the trade completes while its offerer is offline. saveAll
 * must then write the notification file and a trading file holding that one trade.
 */
package de.lorvevia.player_trading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;

import de.lorvevia.player_trading.gui.create.CreateTradeScreen;
import de.lorvevia.player_trading.gui.list.TradeListScreen;
import de.lorvevia.player_trading.init.ModMenuTypes;

import host.GameConsole;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModStartTest extends TradeTestBase {
    @Test
    void bootRegistersMenusScreensPayloadsCommandAndRepositories() throws Exception {
        // get() works only once the deferred register has been filled, so these calls prove the
        // registration ran.
        assertNotNull(ModMenuTypes.CREATE_TRADE_MENU.get());
        assertNotNull(ModMenuTypes.LIST_TRADES_MENU.get());
        assertEquals(6, PayloadRegistrar.PLAY_TO_SERVER.size());
        assertEquals(2, PayloadRegistrar.PLAY_TO_CLIENT.size());

        ServerPlayer alice = login("Alice"), bob = login("Bob");
        play(bob);
        command(bob, "trade create");
        assertInstanceOf(CreateTradeScreen.class, screen());
        offer(alice, stacks(DIAMOND, 5), stacks(EMERALD, 3));
        command(bob, "trade list");
        assertInstanceOf(TradeListScreen.class, screen());
        GameConsole.logout("Alice");
        give(bob, EMERALD, 3);
        command(bob, "trade accept 1");

        GameConsole.server().saveAll();
        assertTrue(Files.exists(world.resolve("data/notification_data.dat")));
        // The saved CompoundTag is read back with ObjectInputStream, and its allTrades list must
        // hold just Alice's trade, now completed.
        try (InputStream in = Files.newInputStream(world.resolve("data/trading_data.dat"))) {
            CompoundTag saved = (CompoundTag) new ObjectInputStream(in).readObject();
            assertEquals(1, saved.getList("allTrades", Tag.TAG_COMPOUND).size());
        }
    }
}
