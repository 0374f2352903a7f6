// Stand-in for Create's ItemApplicationRecipe: an item (slot 0) turned into its results by a held item (slot 1).
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class ItemApplicationRecipe extends ProcessingRecipe {
    /** {@code type} is DEPLOYING for deployer-only recipes, ITEM_APPLICATION for ones a player can do by hand. */
    public ItemApplicationRecipe(AllRecipeTypes type, Ingredient processedItem, Ingredient requiredHeldItem, ItemStack... results) {
        super(type, List.of(processedItem, requiredHeldItem), List.of(results));
    }

    public Ingredient getProcessedItem() {
        return ingredients.get(0);
    }

    public Ingredient getRequiredHeldItem() {
        return ingredients.get(1);
    }
}
