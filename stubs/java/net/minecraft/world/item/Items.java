// Stand-in for Minecraft's Items: the empty item, registered as minecraft:air.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Item(new Item.Properties()));
}
