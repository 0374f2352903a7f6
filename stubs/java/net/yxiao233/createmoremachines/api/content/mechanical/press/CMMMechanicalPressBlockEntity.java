// Stand-in for Create More Machines' CMMMechanicalPressBlockEntity: a kinetic press that presses belt and world items by Create's pressing recipes.
package net.yxiao233.createmoremachines.api.content.mechanical.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.press.PressingRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CMMMechanicalPressBlockEntity extends KineticBlockEntity {
    public CMMMechanicalPressBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Optional<RecipeHolder<PressingRecipe>> getRecipe(ItemStack item) {
        Level level = getLevel();
        return level == null ? Optional.empty() : AllRecipeTypes.PRESSING.find(new SingleRecipeInput(item), level);
    }

    public boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate) {
        Optional<RecipeHolder<PressingRecipe>> recipe = getRecipe(input.stack);
        if (recipe.isEmpty()) return false;
        if (!simulate) outputList.addAll(recipe.get().value().rollResults(input.stack.getCount()));
        return true;
    }

    public boolean tryProcessInWorld(ItemEntity itemEntity, boolean simulate) {
        Level level = getLevel();
        if (level == null || level.isClientSide) return false;
        ItemStack item = itemEntity.getItem();
        Optional<RecipeHolder<PressingRecipe>> recipe = getRecipe(item);
        if (recipe.isEmpty()) return false;
        if (simulate) return true;
        List<ItemStack> results = recipe.get().value().rollResults(item.getCount());
        itemEntity.setItem(results.isEmpty() ? ItemStack.EMPTY : results.getFirst());
        return true;
    }
}
