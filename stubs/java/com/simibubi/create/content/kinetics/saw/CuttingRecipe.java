// Stand-in for Create's CuttingRecipe: one input cut into its results.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class CuttingRecipe extends ProcessingRecipe {
    public CuttingRecipe(Ingredient input, ItemStack... results) {
        super(AllRecipeTypes.CUTTING, List.of(input), List.of(results));
    }
}
