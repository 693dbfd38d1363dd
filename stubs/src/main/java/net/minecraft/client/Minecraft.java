// Stand-in for Minecraft's client Minecraft (the game is not served here): the one client with its player, font and open screen, written from its callers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Screen screen;
    public LocalPlayer player;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The old screen's removed() runs, then the new one is laid out for an 854x480 window at GUI scale 2; null just clears it. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }
}
