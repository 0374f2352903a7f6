// Stand-in for Create's DirectionalAxisKineticBlock: FACING plus which of the two cross axes it turns on.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class DirectionalAxisKineticBlock extends DirectionalKineticBlock {
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

    public DirectionalAxisKineticBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS_ALONG_FIRST_COORDINATE);
        super.createBlockStateDefinition(builder);
    }

    /** Of the two axes across FACING's (in x, y, z order), the first when the flag is set, else the second. */
    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        boolean first = state.getValue(AXIS_ALONG_FIRST_COORDINATE);
        return switch (state.getValue(FACING).getAxis()) {
            case X -> first ? Direction.Axis.Y : Direction.Axis.Z;
            case Y -> first ? Direction.Axis.X : Direction.Axis.Z;
            case Z -> first ? Direction.Axis.X : Direction.Axis.Y;
        };
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state);
    }
}
