// Stand-in for Create's MillingRecipe: one input milled into its results.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class MillingRecipe extends ProcessingRecipe {
    /**
     * Takes plain stacks as results, where Create's recipe takes processing outputs that can carry
     * a chance.
     */
    public MillingRecipe(Ingredient input, ItemStack... results) {
        super(AllRecipeTypes.MILLING, List.of(input), List.of(results));
    }
}
