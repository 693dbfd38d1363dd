// Stand-in for Minecraft's ClickType (the game is not served here): the kinds of slot click the mod handles, written from its callers.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
