// Stand-in for Create's BracketBlock: a wooden or metal bracket fitted to a shaft, facing the side it was put on.
package com.simibubi.create.content.decoration.bracket;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BracketBlock extends DirectionalBlock {
    public static final BooleanProperty AXIS_ALONG_FIRST_COORDINATE = BooleanProperty.create("axis_along_first");

    public BracketBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, AXIS_ALONG_FIRST_COORDINATE);
        super.createBlockStateDefinition(builder);
    }

    /**
     * A bracket for the given block on the given side: none when the block has no axis or the side
     * lies on it; the flag says whether the axis is the first of the two across the facing.
     */
    public Optional<BlockState> getSuitableBracket(BlockState blockState, Direction direction) {
        if (!blockState.hasProperty(BlockStateProperties.AXIS)) return Optional.empty();
        Direction.Axis target = blockState.getValue(BlockStateProperties.AXIS);
        Direction.Axis facing = direction.getAxis();
        if (target == facing) return Optional.empty();
        Direction.Axis first = facing == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        return Optional.of(defaultBlockState().setValue(FACING, direction).setValue(AXIS_ALONG_FIRST_COORDINATE, target == first));
    }
}
