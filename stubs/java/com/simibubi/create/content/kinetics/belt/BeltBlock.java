// Stand-in for Create's BeltBlock: one segment of a belt; removing one takes the chain down and puts shafts back at pulleys.
package com.simibubi.create.content.kinetics.belt;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BeltBlock extends KineticBlock implements IBE<BeltBlockEntity> {
    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Only facing and part are defined here, so every belt is flat and uncased; Create's belt
     * block also has slope and casing properties.
     */
    public static final EnumProperty<BeltPart> PART = EnumProperty.create("part", BeltPart.class);

    public BeltBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(PART, BeltPart.START));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HORIZONTAL_FACING, PART);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state) && world.getBlockEntity(pos) instanceof BeltBlockEntity belt && belt.hasPulley();
    }

    /** The horizontal axis across the belt's direction. */
    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(HORIZONTAL_FACING).getAxis() == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    }

    @Override
    public Class<BeltBlockEntity> getBlockEntityClass() {
        return BeltBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends BeltBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.BELT.get();
    }

    /** Takes down the neighbouring segments; each one holding a pulley turns back into a shaft. */
    @Override
    public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
        super.onRemove(state, world, pos, newState, isMoving);
        if (world.isClientSide || state.getBlock() == newState.getBlock() || isMoving) return;
        for (boolean forward : new boolean[] {true, false}) {
            BlockPos currentPos = nextSegmentPosition(state, pos, forward);
            if (currentPos == null) continue;
            BlockState currentState = world.getBlockState(currentPos);
            if (!AllBlocks.BELT.has(currentState)) continue;
            // Unlike Create, no items are ejected from the controller before a segment is
            // replaced, as this stub keeps no belt inventory.
            boolean hasPulley = world.getBlockEntity(currentPos) instanceof BeltBlockEntity belt && belt.hasPulley();
            BlockState shaftState = AllBlocks.SHAFT.getDefaultState().setValue(BlockStateProperties.AXIS, getRotationAxis(currentState));
            world.setBlock(currentPos, hasPulley ? shaftState : Blocks.AIR.defaultBlockState(), 3);
            world.levelEvent(2001, currentPos, Block.getId(currentState));
        }
    }

    /** The belt's positions from the given segment forward to its end. */
    public static List<BlockPos> getBeltChain(LevelAccessor world, BlockPos controllerPos) {
        List<BlockPos> positions = new ArrayList<>();
        BlockPos current = controllerPos;
        for (int limit = 1000; limit > 0 && current != null; limit--) {
            BlockState state = world.getBlockState(current);
            if (!AllBlocks.BELT.has(state)) break;
            positions.add(current);
            current = nextSegmentPosition(state, current, true);
        }
        return positions;
    }

    public static BlockPos nextSegmentPosition(BlockState state, BlockPos pos, boolean forward) {
        if (state.getValue(PART) == (forward ? BeltPart.END : BeltPart.START)) return null;
        Direction facing = state.getValue(HORIZONTAL_FACING);
        // Steps only horizontally; Create's version also moves up or down for sloped and vertical
        // belts.
        return pos.relative(forward ? facing : facing.getOpposite());
    }
}
