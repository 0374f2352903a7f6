// Stand-in for Create's BasinOperatingBlockEntity: a kinetic machine that works a basin with its current recipe.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BasinOperatingBlockEntity extends KineticBlockEntity {
    /** The recipe the basin is being worked with; set by the host when the operator starts on a basin. */
    public Recipe<?> currentRecipe;

    public BasinOperatingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract boolean isRunning();
}
