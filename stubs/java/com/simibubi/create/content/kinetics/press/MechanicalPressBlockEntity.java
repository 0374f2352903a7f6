// Stand-in for Create's MechanicalPressBlockEntity: finds pressing recipes and presses items on a belt or lying in the world.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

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

public class MechanicalPressBlockEntity extends BasinOperatingBlockEntity {
    public PressingBehaviour pressingBehaviour = new PressingBehaviour(this);

    public MechanicalPressBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        pressingBehaviour.tick();
    }

    public PressingBehaviour getPressingBehaviour() {
        return pressingBehaviour;
    }

    @Override
    protected boolean isRunning() {
        return pressingBehaviour.running;
    }

    /** The pressing step of the item's sequenced assembly, else the pressing recipe its item matches. */
    public Optional<RecipeHolder<PressingRecipe>> getRecipe(ItemStack item) {
        Level level = getLevel();
        if (level == null) return Optional.empty();
        Optional<RecipeHolder<PressingRecipe>> assembly =
                SequencedAssemblyRecipe.getRecipe(level, item, AllRecipeTypes.PRESSING.getType(), PressingRecipe.class);
        if (assembly.isPresent()) return assembly;
        return AllRecipeTypes.PRESSING.find(new SingleRecipeInput(item), level);
    }

    /** Presses the whole transported stack: its results go to {@code outputList}, the caller replaces the stack. */
    public boolean tryProcessOnBelt(TransportedItemStack input, List<ItemStack> outputList, boolean simulate) {
        Optional<RecipeHolder<PressingRecipe>> recipe = getRecipe(input.stack);
        if (recipe.isEmpty()) return false;
        if (simulate) return true;
        pressingBehaviour.particleItems.add(input.stack.copy());
        outputList.addAll(recipe.get().value().rollResults(input.stack.getCount()));
        return true;
    }

    /** Presses an item entity's stack in place (on the server), leaving the first result in the entity. */
    public boolean tryProcessInWorld(ItemEntity itemEntity, boolean simulate) {
        Level level = getLevel();
        if (level == null || level.isClientSide) return false;
        ItemStack item = itemEntity.getItem();
        Optional<RecipeHolder<PressingRecipe>> recipe = getRecipe(item);
        if (recipe.isEmpty()) return false;
        if (simulate) return true;
        pressingBehaviour.particleItems.add(item.copy());
        List<ItemStack> results = recipe.get().value().rollResults(item.getCount());
        itemEntity.setItem(results.isEmpty() ? ItemStack.EMPTY : results.getFirst());
        return true;
    }
}
