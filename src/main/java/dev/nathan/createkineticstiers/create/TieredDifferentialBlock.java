package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import petrolpark.mc.library.compat.create.core.world.block.composite.CompositeKineticBlockEntity;
import petrolpark.mc.library.compat.create.core.world.block.composite.ICompositeKineticBlock;
import petrolpark.mc.library.core.world.block.DummyBlock;
import petrolpark.mc.library.util.KineticsHelper;

/**
 * Large cog whose ring carries two satellite gears between a control side and an input side,
 * modelled as a composite block with a ring part and one part per side.
 */
public class TieredDifferentialBlock extends CogWheelBlock implements ICompositeKineticBlock {

    private final String tierId;

    public TieredDifferentialBlock(String tierId, BlockBehaviour.Properties properties) {
        super(true, properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
    }

    /**
     * No face offers a plain shaft; each side connects only through its own part.
     */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return false;
    }

    /**
     * Superclass methods win over interface defaults, so the composite versions are called here.
     */
    @Override
    public void onPlace(BlockState state, Level world, BlockPos pos, BlockState oldState, boolean isMoving) {
        ICompositeKineticBlock.super.onPlace(state, world, pos, oldState, isMoving);
    }

    @Override
    public void updateIndirectNeighbourShapes(BlockState state, LevelAccessor world, BlockPos pos, int flags, int count) {
        ICompositeKineticBlock.super.updateIndirectNeighbourShapes(state, world, pos, flags, count);
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        ICompositeKineticBlock.super.setPlacedBy(world, pos, state, placer, stack);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return KineticsTierBootstrap.TIERED_DIFFERENTIAL.get().create(pos, state);
    }

    @Override
    public BlockEntityType getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_DIFFERENTIAL.get();
    }

    @Override
    public Class getBlockEntityClass() {
        return TieredDifferentialBlockEntity.class;
    }

    /**
     * The ring turns at the mean of the control and input speeds; when two parts are driven, the
     * third follows from them.
     */
    public static class TieredDifferentialBlockEntity extends CompositeKineticBlockEntity {

        public final Part ringCog;
        /** Control side, at the face on the positive end of the axis. */
        public final Part topCog;
        /** Input side, at the face on the negative end of the axis. */
        public final Part bottomCog;

        private Part lastDriven;
        /** The other driven part: the last one driven before lastDriven. */
        private Part otherDriven;
        private boolean following;

        public TieredDifferentialBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super((BlockEntityType) type, pos, state);
            Direction.Axis axis = state.getValue(RotatedPillarKineticBlock.AXIS);
            ringCog = new Part(this, CoaxialEffectiveBlocks.cog(true, axis));
            topCog = new Part(this, HalfShaft.facing(Direction.get(Direction.AxisDirection.POSITIVE, axis)));
            bottomCog = new Part(this, HalfShaft.facing(Direction.get(Direction.AxisDirection.NEGATIVE, axis)));
        }

        @Override
        public List<? extends CompositeKineticBlockEntityPart> getParts() {
            return List.of(ringCog, topCog, bottomCog);
        }

        @Override
        public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        }

        /**
         * Sets the part that is not driven from the two driven parts' theoretical speeds: ring =
         * (control + input) / 2, or a side = 2 × ring − the other side.
         */
        void onPartSpeedChanged(Part driven) {
            if (following) {
                return;
            }
            if (driven != lastDriven) {
                otherDriven = lastDriven;
                lastDriven = driven;
            }
            if (otherDriven == null) {
                return;
            }
            Part third = ringCog != driven && ringCog != otherDriven ? ringCog
                : topCog != driven && topCog != otherDriven ? topCog : bottomCog;
            float speed = third == ringCog
                ? (topCog.getTheoreticalSpeed() + bottomCog.getTheoreticalSpeed()) / 2f
                : 2f * ringCog.getTheoreticalSpeed() - (third == topCog ? bottomCog : topCog).getTheoreticalSpeed();
            following = true;
            try {
                float before = third.getSpeed();
                third.setSpeed(speed);
                third.onSpeedChanged(before);
            } finally {
                following = false;
            }
        }

        /**
         * Each part reports its own effective state: a large cog for the ring, a one-sided shaft for
         * each side.
         */
        public final class Part extends CompositeKineticBlockEntity.CompositeKineticBlockEntityPart {

            private final BlockState effectiveState;

            Part(TieredDifferentialBlockEntity blockEntity, BlockState effectiveState) {
                blockEntity.super(blockEntity, blockEntity.getType());
                this.effectiveState = effectiveState;
            }

            @Override
            public BlockState getBlockState() {
                return effectiveState;
            }

            @Override
            public void onSpeedChanged(float previousSpeed) {
                super.onSpeedChanged(previousSpeed);
                onPartSpeedChanged(this);
            }

            @Override
            public List<BlockPos> addPropagationLocations(IRotate block, BlockState state, List<BlockPos> neighbours) {
                // The ring meshes as a large cogwheel does, diagonals included.
                if (this == ringCog) {
                    KineticsHelper.addLargeCogwheelPropagationLocations(getBlockPos(), neighbours);
                }
                return super.addPropagationLocations(block, state, neighbours);
            }

            @Override
            protected boolean canPropagateDiagonally(IRotate block, BlockState state) {
                return this == ringCog;
            }
        }
    }

    /**
     * Effective block of a differential side: a shaft that connects only through its facing.
     */
    private static final class HalfShaft extends DummyBlock implements IRotate {
        private static final DirectionProperty FACING = BlockStateProperties.FACING;
        private static final Block INSTANCE = new HalfShaft();

        private HalfShaft() {
            super(BlockBehaviour.Properties.of());
        }

        static BlockState facing(Direction face) {
            return INSTANCE.defaultBlockState().setValue(FACING, face);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(FACING);
        }

        @Override
        public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
            return face == state.getValue(FACING);
        }

        @Override
        public Direction.Axis getRotationAxis(BlockState state) {
            return state.getValue(FACING).getAxis();
        }

        @Override
        public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
            return Shapes.block();
        }
    }
}
