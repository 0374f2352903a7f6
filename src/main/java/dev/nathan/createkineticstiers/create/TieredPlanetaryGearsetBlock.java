/*
 * Defines a large cogwheel acting as a planetary gearset, which always ends up with SUPPORT_ONLY
 * true once placed. Its block entity reaches every block in the surrounding 3x3x3 cube, diagonals
 * included. On the first hop it sends a factor of -2 to any non-gearset and 0 to another gearset.
 * Faces other than the source face report -2.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class TieredPlanetaryGearsetBlock extends CogWheelBlock {
    /**
     * False in the registered default state, but forced to true by both placement and onPlace.
     */
    public static final BooleanProperty SUPPORT_ONLY = BooleanProperty.create("support_only");
    private final String tierId;

    public TieredPlanetaryGearsetBlock(String tierId, BlockBehaviour.Properties properties) {
        super(true, properties);
        this.tierId = tierId;
        registerDefaultState(defaultBlockState().setValue(SUPPORT_ONLY, false));
    }

    public String tierId() {
        return tierId;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Must be in the definition before the constructor's registerDefaultState and the later
        // setValue calls, which fail for a property the state lacks.
        builder.add(SUPPORT_ONLY);
        super.createBlockStateDefinition(builder);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return super.getStateForPlacement(context).setValue(SUPPORT_ONLY, true);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // Catches states set without placement; the replacement triggers onPlace again with true,
        // which skips this branch, and super still runs for the first call.
        if (!state.getValue(SUPPORT_ONLY)) {
            level.setBlockAndUpdate(pos, state.setValue(SUPPORT_ONLY, true));
        }
        super.onPlace(state, level, pos, oldState, isMoving);
    }

    @Override
    public boolean isLargeCog() {
        return true;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_PLANETARY.get();
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        // Casts through Class<?> because the return type is fixed as Class<KineticBlockEntity>
        // while the real class is the nested subclass.
        return (Class<KineticBlockEntity>) (Class<?>) TieredPlanetaryGearsetBlockEntity.class;
    }

    public static class TieredPlanetaryGearsetBlockEntity extends SplitShaftBlockEntity {
        public TieredPlanetaryGearsetBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        @Override
        public float getRotationSpeedModifier(Direction direction) {
            // The face towards the source takes the speed in unchanged, so the speed is not halved
            // on the way in. Every other face doubles it and reverses its sign.
            if (hasSource() && direction == getSourceFacing())
                return 1.0f;
            // A source at 16 rpm makes each other face report -32; with no source, every face gets
            // -2.
            return -2.0f;
        }

        @Override
        public float propagateRotationTo(KineticBlockEntity target, BlockState stateFrom, BlockState stateTo, BlockPos diff, boolean isFirst, boolean alongFirst) {
            if (isFirst) {
                // 0 stops two adjacent gearsets from driving each other here; when isFirst is
                // false the base class decides.
                return stateTo.getBlock() instanceof TieredPlanetaryGearsetBlock ? 0 : -2;
            }
            return super.propagateRotationTo(target, stateFrom, stateTo, diff, isFirst, alongFirst);
        }

        @Override
        public List<BlockPos> addPropagationLocations(IRotate block, BlockState state, List<BlockPos> neighbours) {
            // Base locations come first and the 26 cube positions are appended after them, so a
            // position may appear twice; immutable() is needed because the stream reuses one
            // mutable position.
            super.addPropagationLocations(block, state, neighbours);
            // Connect to every block in the surrounding 3x3x3 cube
            BlockPos.betweenClosedStream(worldPosition.offset(-1, -1, -1), worldPosition.offset(1, 1, 1))
                    .filter(b -> !b.equals(worldPosition))
                    .map(BlockPos::immutable)
                    .forEach(neighbours::add);
            return neighbours;
        }

        @Override
        protected boolean canPropagateDiagonally(IRotate block, BlockState state) {
            return true;
        }
    }
}
