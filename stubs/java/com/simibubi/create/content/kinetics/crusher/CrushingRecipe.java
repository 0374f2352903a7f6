// Stand-in for Create's CrushingRecipe: one input crushed into its results.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class CrushingRecipe extends ProcessingRecipe {
    /**
     * Takes plain stacks as results, where Create's recipe takes processing outputs that can carry
     * a chance.
     */
    public CrushingRecipe(Ingredient input, ItemStack... results) {
        super(AllRecipeTypes.CRUSHING, List.of(input), List.of(results));
    }
}
