// Stand-in for Minecraft's vanilla items: the few that the settings name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only these six items, whereas Minecraft's Items registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item ENDER_PEARL = Registry.register(BuiltInRegistries.ITEM,
            Identifier.withDefaultNamespace("ender_pearl"), new Item(new Item.Properties().stacksTo(16)));

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
