/*
 * Opens the trade creation menu for the player and always returns 1 as the command result.
 */
package de.lorvevia.player_trading.logic;

import de.lorvevia.player_trading.gui.create.CreateTradeMenuProvider;

import net.minecraft.world.entity.player.Player;

public class CreateTrade {
    public static int createTradeGui(Player player) {
        player.openMenu(new CreateTradeMenuProvider());
        return 1; // Success
    }
}
