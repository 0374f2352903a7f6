// Stand-in for Create's SawBlockEntity: a kinetic saw with the inventory it is cutting.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SawBlockEntity extends KineticBlockEntity {
    public ProcessingInventory inventory = new ProcessingInventory();

    public SawBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
