// Stand-in for Create's ProcessingRecipe: ingredients tested slot by slot against the input, and fixed result stacks.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.AllRecipeTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public abstract class ProcessingRecipe implements Recipe<RecipeInput> {
    protected final AllRecipeTypes typeInfo;
    protected final List<Ingredient> ingredients;
    protected final List<ItemStack> results;

    protected ProcessingRecipe(AllRecipeTypes typeInfo, List<Ingredient> ingredients, List<ItemStack> results) {
        this.typeInfo = typeInfo;
        this.ingredients = List.copyOf(ingredients);
        this.results = List.copyOf(results);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        if (ingredients.isEmpty() || input.size() < ingredients.size()) return false;
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).test(input.getItem(i))) return false;
        }
        return true;
    }

    @Override
    public RecipeType<?> getType() {
        return typeInfo.getType();
    }

    /** The results for processing {@code count} input items at once. */
    public List<ItemStack> rollResults(int count) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack result : results) {
            ItemStack stack = result.copy();
            // Each result is multiplied by count and never rolled, unlike Create, whose processing
            // outputs can carry a chance. A 2-item result with count 3 gives 6.
            stack.setCount(result.getCount() * count);
            out.add(stack);
        }
        return out;
    }
}
