// Stand-in for Create's AllItems: Create's plain items (belt connector, wrench), registered under create: ids.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<BeltConnectorItem> BELT_CONNECTOR =
            new ItemEntry<>(ResourceLocation.fromNamespaceAndPath("create", "belt_connector"), () -> new BeltConnectorItem(new Item.Properties()));
    public static final ItemEntry<Item> WRENCH =
            new ItemEntry<>(ResourceLocation.fromNamespaceAndPath("create", "wrench"), () -> new Item(new Item.Properties().stacksTo(1)));

    /** Registers the items; the blocks must be registered first (the belt connector places Create's belt). */
    public static void register() {
        BELT_CONNECTOR.register(BuiltInRegistries.ITEM);
        WRENCH.register(BuiltInRegistries.ITEM);
    }
}
