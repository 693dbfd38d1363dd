// Stand-in for JEI's IModPlugin (JEI is not served here): a plugin JEI creates and asks for its GUI handlers, written from its callers.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }
}
