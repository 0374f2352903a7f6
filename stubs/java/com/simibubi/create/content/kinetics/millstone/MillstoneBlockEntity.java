// Stand-in for Create's MillstoneBlockEntity: a kinetic machine with an input slot and the time left milling it.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class MillstoneBlockEntity extends KineticBlockEntity {
    public ItemStackHandler inputInv = new ItemStackHandler(1);
    public int timer;

    public MillstoneBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
