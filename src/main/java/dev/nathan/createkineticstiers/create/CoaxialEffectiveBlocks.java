/*
 * Builds block states for a small cog, a large cog and a shaft on a chosen axis, backed by minimal
 * DummyBlock subclasses that implement Create's rotation and cog interfaces. Callers obtain a
 * state through cog or shaft, which set the shared AXIS property on the default state. The blocks
 * answer rotation axis and shaft connections from that property and report a full cube as their
 * shape whatever the state. The three block instances are built once, statically, and shared by
 * every state returned.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import petrolpark.mc.library.core.world.block.DummyBlock;

final class CoaxialEffectiveBlocks {
    /**
     * Vanilla's axis property, so states can take only X, Y or Z.
     */
    static final EnumProperty<Direction.Axis> AXIS =
            BlockStateProperties.AXIS;

    /**
     * The only instances; every state from cog and shaft belongs to one of these three blocks.
     */
    static final Block SMALL_COG = new EffectiveCog(false);
    static final Block LARGE_COG = new EffectiveCog(true);
    static final Block SHAFT = new EffectiveShaft();

    private CoaxialEffectiveBlocks() {}

    static BlockState cog(boolean large, Direction.Axis axis) {
        return (large ? LARGE_COG : SMALL_COG).defaultBlockState().setValue(AXIS, axis);
    }

    static BlockState shaft(Direction.Axis axis) {
        return SHAFT.defaultBlockState().setValue(AXIS, axis);
    }

    /**
     * Exactly one of isLargeCog and isSmallCog is true, chosen by the large flag. It reports no
     * shaft on any face.
     */
    private static class EffectiveCog extends DummyBlock
            implements ICogWheel, IRotate {
        private final boolean large;

        private EffectiveCog(boolean large) {
            super(BlockBehaviour.Properties.of());
            this.large = large;
            // The block constructor has already built the state definition with AXIS by now, so
            // setting the default axis to Y works; without AXIS added, setValue would throw.
            this.registerDefaultState(this.defaultBlockState().setValue(AXIS, Direction.Axis.Y));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(AXIS);
        }

        @Override
        public boolean isLargeCog() {
            return this.large;
        }

        @Override
        public boolean isSmallCog() {
            return !this.large;
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return false;
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return state.getValue(AXIS);
        }

        /**
         * Full cube for every state, independent of axis or position.
         */
        @Override
        public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
            return Shapes.block();
        }
    }

    private static class EffectiveShaft extends DummyBlock
            implements IRotate {
        private EffectiveShaft() {
            super(BlockBehaviour.Properties.of());
            this.registerDefaultState(this.defaultBlockState().setValue(AXIS, Direction.Axis.Y));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(AXIS);
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            // Connects only on the two faces along its axis: with axis X, EAST and WEST are true
            // and the other four faces are false.
            return face.getAxis() == state.getValue(AXIS);
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return state.getValue(AXIS);
        }

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
            return Shapes.block();
        }
    }
}
