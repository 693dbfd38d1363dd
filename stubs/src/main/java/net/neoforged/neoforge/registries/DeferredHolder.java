// Stand-in for NeoForge's DeferredHolder (NeoForge is not served here): a registry entry that resolves when its registry is filled, written from its callers.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    void bind(R value) {
        this.value = (T) value;
    }

    /** Fails, as in the game, when read before the registry event filled it. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
