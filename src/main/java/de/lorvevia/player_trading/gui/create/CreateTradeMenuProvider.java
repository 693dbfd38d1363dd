/*
 * Supplies the "Create Trade" title and builds a fresh CreateTradeMenu, with empty offer and
 * request slots, for each container id and player inventory it is given.
 */
package de.lorvevia.player_trading.gui.create;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreateTradeMenuProvider implements MenuProvider {

    @Override
    public Component getDisplayName() {

        return Component.literal("Create Trade");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {

        return new CreateTradeMenu(containerId, playerInventory);
    }
}
