// Stand-in for Create's SequencedAssemblyRecipe: a starting ingredient and a loop of processing steps, tracked on the item by a component.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class SequencedAssemblyRecipe implements Recipe<RecipeInput> {
    /** What a transitional item carries: the sequenced recipe's id, the step it is at and its progress. */
    public record SequencedAssembly(ResourceLocation id, int step, float progress) {}

    private final Ingredient ingredient;
    private final List<ProcessingRecipe> sequence;

    public SequencedAssemblyRecipe(Ingredient ingredient, List<ProcessingRecipe> sequence) {
        this.ingredient = ingredient;
        this.sequence = List.copyOf(sequence);
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        return input.size() > 0 && ingredient.test(input.getItem(0));
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }

    /** The step this recipe (registered as {@code id}) is at for the item, or -1 when it does not apply to it. */
    private int stepFor(ResourceLocation id, ItemStack item) {
        SequencedAssembly assembly = item.get(AllDataComponents.SEQUENCED_ASSEMBLY);
        if (assembly != null) return id.equals(assembly.id()) ? assembly.step() : -1;
        return ingredient.test(item) ? 0 : -1;
    }

    /** The item's next step when it is a recipe of the given type and class, under the sequenced recipe's id. */
    public static <R extends ProcessingRecipe> Optional<RecipeHolder<R>> getRecipe(Level world, ItemStack item,
                                                                                   RecipeType<R> type, Class<R> recipeClass) {
        for (RecipeHolder<SequencedAssemblyRecipe> holder
                : world.getRecipeManager().getAllRecipesFor(AllRecipeTypes.SEQUENCED_ASSEMBLY.<RecipeInput, SequencedAssemblyRecipe>getType())) {
            SequencedAssemblyRecipe recipe = holder.value();
            int step = recipe.stepFor(holder.id(), item);
            if (step < 0 || recipe.sequence.isEmpty()) continue;
            ProcessingRecipe next = recipe.sequence.get(step % recipe.sequence.size());
            if (next.getType() == type && recipeClass.isInstance(next)) {
                return Optional.of(new RecipeHolder<>(holder.id(), recipeClass.cast(next)));
            }
        }
        return Optional.empty();
    }
}
