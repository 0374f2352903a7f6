// Stand-in for Create's PressingRecipe: one input pressed into its results.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class PressingRecipe extends ProcessingRecipe {
    public PressingRecipe(Ingredient input, ItemStack... results) {
        super(AllRecipeTypes.PRESSING, List.of(input), List.of(results));
    }
}
