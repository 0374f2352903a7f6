// Stand-in for Create's CrushingWheelControllerBlockEntity: the space between crushing wheels, holding the items being crushed.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingInventory;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class CrushingWheelControllerBlockEntity extends SmartBlockEntity {
    public ProcessingInventory inventory = new ProcessingInventory();

    public CrushingWheelControllerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Adds no behaviours, so this stub accepts no items from belts; Create's controller adds a
     * belt input behaviour here.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** A crushing recipe for the held items, else a milling one. */
    public Optional<RecipeHolder<ProcessingRecipe>> findRecipe() {
        Level level = getLevel();
        if (level == null) return Optional.empty();
        RecipeWrapper input = new RecipeWrapper(inventory);
        Optional<RecipeHolder<ProcessingRecipe>> recipe = AllRecipeTypes.CRUSHING.find(input, level);
        return recipe.isPresent() ? recipe : AllRecipeTypes.MILLING.find(input, level);
    }
}
