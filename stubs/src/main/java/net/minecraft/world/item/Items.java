// Stand-in for Minecraft's Items (the real game is not available here).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items this host provides, registered in BuiltInRegistries.ITEM when the class loads. */
public class Items {
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item COBBLESTONE = registerItem("cobblestone", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = registerItem("amethyst_shard", new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new PickaxeItem(new Item.Properties().stacksTo(1)));

    public static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
