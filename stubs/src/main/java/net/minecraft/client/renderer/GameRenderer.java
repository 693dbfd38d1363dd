// Stand-in for Minecraft's GameRenderer (the game is not served here): only the shader getter that is passed to RenderSystem.setShader, written from its callers.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionTexShader() {
        return null;
    }
}
