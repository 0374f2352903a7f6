// Stand-in for Create's IWrenchable: a block the wrench turns about the clicked face's axis.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        if (rotated == state) return InteractionResult.PASS;
        Level level = context.getLevel();
        if (!level.isClientSide) level.setBlock(context.getClickedPos(), rotated, 3);
        return InteractionResult.SUCCESS;
    }

    /** A quarter turn about the face's axis moves an axis across it onto the third axis. */
    default BlockState getRotatedBlockState(BlockState state, Direction targetedFace) {
        if (!state.hasProperty(BlockStateProperties.AXIS)) return state;
        Direction.Axis axis = state.getValue(BlockStateProperties.AXIS);
        Direction.Axis around = targetedFace.getAxis();
        if (axis == around) return state;
        for (Direction.Axis other : Direction.Axis.values())
            if (other != axis && other != around) return state.setValue(BlockStateProperties.AXIS, other);
        return state;
    }
}
