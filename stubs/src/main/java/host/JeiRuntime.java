// Stand-in for JEI's runtime (JEI is not served here): keeps the plugins' GUI handlers and drops an item dragged from JEI's list onto a screen. Written from HOST.md.
package host;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public class JeiRuntime implements IGuiHandlerRegistration {
    private final Map<Class<?>, IGuiContainerHandler<?>> containerHandlers = new HashMap<>();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new HashMap<>();

    public JeiRuntime(IModPlugin plugin) {
        plugin.registerGuiHandlers(this);
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler) {
        containerHandlers.put(guiClass, guiHandler);
    }

    @Override
    public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler) {
        ghostHandlers.put(guiClass, handler);
    }

    /** The areas the screen's container handler reserves, or null when it has none. */
    @SuppressWarnings("unchecked")
    public <T extends AbstractContainerScreen<?>> List<Rect2i> getGuiExtraAreas(T screen) {
        IGuiContainerHandler<T> handler = (IGuiContainerHandler<T>) containerHandlers.get(screen.getClass());
        return handler == null ? null : handler.getGuiExtraAreas(screen);
    }

    /** Drops the stack at (x, y): the target whose area holds the point accepts it. False when the screen has no handler. */
    @SuppressWarnings("unchecked")
    public <T extends Screen> boolean drop(T screen, ItemStack stack, int x, int y) {
        IGhostIngredientHandler<T> handler = (IGhostIngredientHandler<T>) ghostHandlers.get(screen.getClass());
        if (handler == null) return false;
        ITypedIngredient<ItemStack> ingredient = new ITypedIngredient<>() {
            @Override
            public IIngredientType<ItemStack> getType() {
                return VanillaTypes.ITEM_STACK;
            }

            @Override
            public ItemStack getIngredient() {
                return stack;
            }
        };
        for (IGhostIngredientHandler.Target<ItemStack> target : handler.getTargetsTyped(screen, ingredient, false)) {
            if (target.getArea().contains(x, y)) {
                target.accept(stack.copy());
                break;
            }
        }
        handler.onComplete();
        return true;
    }
}
