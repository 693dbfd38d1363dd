package de.lorvevia.player_trading;

import host.GameConsole;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;

/** Screen input and what the screen draws, on top of GameTestSupport. */
abstract class ScreenTestSupport extends GameTestSupport {
    static final String TEXTURES = "player_trading:textures/gui/buttons/";

    /** The widget of the client's screen whose top left corner is (x, y). */
    static AbstractWidget widgetAt(int x, int y) {
        return screen().children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getX() == x && w.getY() == y).findFirst().orElseThrow();
    }

    static EditBox searchBox() {
        return (EditBox) widgetAt(132, 27);
    }

    static void key(int code) {
        screen().keyPressed(code, 0, 0);
        GameConsole.settle();
    }

    static void type(String text) {
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
        GameConsole.settle();
    }

    /** The texture drawn as an 18x18 navigation icon at (100, y). */
    static String icon(int y) {
        String at = " at 100," + y + " size 18x18";
        return render(0, 0).stream().filter(l -> l.startsWith("blit ") && l.endsWith(at)).findFirst().orElseThrow()
                .replace("blit " + TEXTURES, "").replace(at, "");
    }

    /** What the client's menu holds in a slot, e.g. "4 emerald" or "0 air". */
    static String clientSlot(int index) {
        return Minecraft.getInstance().player.containerMenu.getSlot(index).getItem().toString();
    }

    /** The items drawn in the trade list's tiles, top to bottom, e.g. "5 Emerald at 135,52". */
    static List<String> tileItems() {
        return render(0, 0).stream().filter(l -> l.startsWith("item ") && l.matches(".* at \\d+,(52|82|112)"))
                .map(l -> l.substring(5)).toList();
    }

    /** The tiles on the shown page of a trade list, each by the number of diamonds it offers. */
    static List<Integer> page() {
        return tileItems().stream().filter(i -> i.matches("\\d+ Diamond at 206,\\d+"))
                .map(i -> Integer.parseInt(i.split(" ")[0])).toList();
    }
}
