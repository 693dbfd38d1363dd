/*
 * Drives the client Create Trade screen with clicks at screen coordinates, then checks the server
 * menu, the trade store and chat. From the clicks, the hotbar row sits at y 179 from x 133 in 18
 * pixel steps, the offer slots at y 71 from x 133, the request templates at y 71 from x 241, and
 * the create button near (222, 105). The tests cover a full creation, escape without creating, and
 * both one-sided cases. In the one-sided cases the create packet is sent directly, because the
 * button stays inactive.
 */
package de.lorvevia.player_trading;

import static net.minecraft.world.item.Items.DIAMOND;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorvevia.player_trading.data.model.Trade;
import de.lorvevia.player_trading.data.persistence.TradeRepository;
import de.lorvevia.player_trading.gui.create.CreateTradeScreen;
import de.lorvevia.player_trading.network.logic.CreateTradePacket;

import host.GameConsole;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CreateTradeScreenTest extends ScreenTestSupport {
    /**
     * The exact chat text the server sends when one side is empty, colour code included.
     */
    private static final String REFUSED = "§cCannot create trade: Both offer and request sides must have at least one item!";
    private ServerPlayer alice;

    @BeforeEach
    void aliceOpensCreateTrade() throws Exception {
        alice = login("Alice");
        play(alice);
        give(alice, DIAMOND, 10);
        give(alice, IRON_INGOT, 20);
        give(alice, EMERALD, 4);
        command(alice, "trade create");
    }

    /**
     * Renders before reading the widget at (222, 105), the same button clicked at (223, 106) to
     * create.
     */
    private static boolean createButtonActive() {
        render(0, 0);
        return widgetAt(222, 105).active;
    }

    /**
     * Request template n is menu slot 39 + n, so requested(1) reads slot 40.
     */
    private static String requested(int slot) {
        return clientSlot(39 + slot);
    }

    @Test
    void offerAndTemplatesBecomeTradeOneAndOfferedItemsAreTaken() {
        assertFalse(createButtonActive());
        // Picks up the 10 diamonds from the first hotbar slot and drops them into the first offer
        // slot; the shift-click then moves the iron into the next free offer slot.
        click(133, 179, 0);
        click(133, 71, 0);
        click(151, 179, 0, "shift");
        assertEquals("10 diamond", clientSlot(36));
        assertEquals("20 iron_ingot", clientSlot(37));

        // A left click on a template slot copies the whole carried stack of 4 emeralds but leaves
        // them on the cursor, as the carried check shows.
        click(169, 179, 0);
        click(241, 71, 0);
        assertEquals("4 emerald", requested(0));
        assertEquals("4 emerald", alice.containerMenu.getCarried().toString());
        // Right clicks with emeralds on the cursor set templates of a single item.
        click(259, 71, 1);
        click(277, 71, 1);
        assertEquals("1 emerald", requested(1));
        assertEquals("1 emerald", requested(2));
        // Putting the emeralds back empties the cursor, so the modifier clicks below act on an
        // empty hand.
        click(169, 179, 0);
        assertTrue(alice.containerMenu.getCarried().isEmpty());

        // With an empty cursor the modifiers step the template: shift-left on 1 stays at 1, plain
        // left gives 2, ctrl adds 10 for 12, alt jumps to 64, shift takes one for 63, and
        // ctrl+shift takes ten for 53.
        click(259, 71, 0, "shift");
        assertEquals("1 emerald", requested(1));
        click(259, 71, 0);
        assertEquals("2 emerald", requested(1));
        click(259, 71, 0, "ctrl");
        assertEquals("12 emerald", requested(1));
        click(259, 71, 0, "alt");
        assertEquals("64 emerald", requested(1));
        click(259, 71, 0, "shift");
        assertEquals("63 emerald", requested(1));
        click(259, 71, 0, "ctrl", "shift");
        assertEquals("53 emerald", requested(1));
        // A right click with an empty cursor clears the template.
        click(277, 71, 1);
        assertEquals("0 air", requested(2));
        assertTrue(render(0, 0).contains("item 53 Emerald at 259,71"));

        assertTrue(createButtonActive());
        click(223, 106, 0);

        // The first trade gets id 1. The empty third slots are stored as empty stacks, and the two
        // emerald templates stay separate instead of being merged.
        Trade trade = TradeRepository.getInstance().getPendingTradeById(1);
        assertEquals(List.of("10 diamond", "20 iron_ingot", "0 air"), names(trade.ItemsOffer()));
        assertEquals(List.of("4 emerald", "53 emerald", "0 air"), names(trade.ItemsRequest()));
        assertEquals(List.of("§aTrade offer #1 created successfully!",
                "§7Offering: §f10x Diamond, 20x Iron Ingot §7| Requesting: §f4x Emerald, 53x Emerald"), chat(alice));
        assertEquals(0, count(alice, DIAMOND));
        assertEquals(0, count(alice, IRON_INGOT));
        // Templates take nothing from the player, so the 4 emeralds remain; creating closes both
        // the screen and the menu.
        assertEquals(4, count(alice, EMERALD));
        assertNull(screen());
        assertNull(alice.containerMenu);
    }

    @Test
    void escapeWithoutCreatingGivesTheOfferedItemsBack() {
        click(133, 179, 0);
        click(133, 71, 0);
        click(151, 179, 0, "shift");
        assertEquals(0, count(alice, DIAMOND));

        // Key 256 is GLFW escape. Closing without creating hands the offered stacks back and
        // stores no trade.
        key(256);

        assertNull(screen());
        assertEquals(10, count(alice, DIAMOND));
        assertEquals(20, count(alice, IRON_INGOT));
        assertEquals(List.of(), TradeRepository.getInstance().getAllTrades());
    }

    @Test
    void onlyAnOfferKeepsTheButtonInactiveAndTheServerRefuses() {
        // With only an offer the button stays off, so the packet is sent as if it had been
        // clicked. The server must refuse, keep the screen open and leave the diamonds in the
        // offer slot.
        click(133, 179, 0, "shift");
        assertFalse(createButtonActive());

        PacketDistributor.sendToServer(new CreateTradePacket());
        GameConsole.settle();

        assertEquals(List.of(REFUSED), chat(alice));
        assertEquals(List.of(), TradeRepository.getInstance().getAllTrades());
        assertInstanceOf(CreateTradeScreen.class, screen());
        assertEquals("10 diamond", clientSlot(36));
    }

    @Test
    void onlyARequestKeepsTheButtonInactiveAndTheServerRefuses() {
        // Sets only a request template, from emeralds that are then put back.
        click(169, 179, 0);
        click(241, 71, 0);
        click(169, 179, 0);
        assertEquals("4 emerald", requested(0));
        assertFalse(createButtonActive());

        PacketDistributor.sendToServer(new CreateTradePacket());
        GameConsole.settle();

        assertEquals(List.of(REFUSED), chat(alice));
        assertEquals(List.of(), TradeRepository.getInstance().getAllTrades());
        assertInstanceOf(CreateTradeScreen.class, screen());
    }

    private static List<String> names(ItemStack[] stacks) {
        return Arrays.stream(stacks).map(ItemStack::toString).toList();
    }
}
