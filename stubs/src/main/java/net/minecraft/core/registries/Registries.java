// Stand-in for Minecraft's Registries (the game is not served here): the key of the menu type registry, written from its callers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;

public class Registries {
    public static final ResourceKey<Registry<MenuType<?>>> MENU = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "menu"));
}
