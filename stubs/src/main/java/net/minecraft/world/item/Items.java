// Stand-in for Minecraft's item registry (the game is not served here): a few items and a lookup by id, written from its callers.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Items {
    private static final Map<ResourceLocation, Item> REGISTRY = new LinkedHashMap<>();

    public static final Item AIR = register("air", "Air", 64);
    public static final Item DIAMOND = register("diamond", "Diamond", 64);
    public static final Item EMERALD = register("emerald", "Emerald", 64);
    public static final Item IRON_INGOT = register("iron_ingot", "Iron Ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", "Gold Ingot", 64);
    public static final Item COBBLESTONE = register("cobblestone", "Cobblestone", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", "Ender Pearl", 16);
    public static final Item DIAMOND_SWORD = register("diamond_sword", "Diamond Sword", 1);

    private static Item register(String path, String name, int maxStackSize) {
        Item item = new Item(ResourceLocation.fromNamespaceAndPath("minecraft", path), name, maxStackSize);
        REGISTRY.put(item.getId(), item);
        return item;
    }

    /** The item under "minecraft:diamond" or "diamond", or null when no such item exists. */
    public static Item byId(String id) {
        return REGISTRY.get(ResourceLocation.parse(id));
    }
}
