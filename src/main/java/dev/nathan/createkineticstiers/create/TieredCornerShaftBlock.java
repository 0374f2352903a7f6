/*
 * Defines a shaft whose two ends sit on perpendicular faces, carrying rotation around a corner.
 * connectedDirections works out those two faces from FACING and AXIS_ALONG_FIRST_COORDINATE. Both
 * hasShaftTowards and getShape read it, so the faces that connect and the arms drawn always agree.
 * The rotation axis comes from FACING alone. The nested block entity chooses, for each face,
 * whether speed keeps or flips its sign relative to the current source face.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TieredCornerShaftBlock extends DirectionalAxisKineticBlock implements IBE<TieredCornerShaftBlock.TieredCornerShaftBlockEntity> {
    /**
     * Kept only for tierId(); nothing in this class changes behaviour by tier.
     */
    private final String tierId;

    public TieredCornerShaftBlock(String tierId, BlockBehaviour.Properties properties) {
        super(properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
    }

    public static Direction[] connectedDirections(BlockState state) {
        Direction facing = state.getValue(FACING);
        boolean alongFirst = state.getValue(AXIS_ALONG_FIRST_COORDINATE);

        // Each branch picks an axis other than the facing axis, so the two faces never lie on one
        // line; the flag chooses which of the two perpendicular axes is used.
        Direction.Axis perpAxis = switch (facing.getAxis()) {
            case X -> alongFirst ? Direction.Axis.Y : Direction.Axis.Z;
            case Y -> alongFirst ? Direction.Axis.Z : Direction.Axis.X;
            case Z -> alongFirst ? Direction.Axis.X : Direction.Axis.Y;
        };

        // The direction is NEGATIVE when exactly one of "facing is positive" and the flag is true.
        // For example, NORTH with the flag set gives axis X and false XOR true, so WEST, and the
        // pair is {NORTH, WEST}.
        Direction other = Direction.fromAxisAndDirection(perpAxis,
                facing.getAxisDirection() == Direction.AxisDirection.POSITIVE ^ alongFirst ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
        return new Direction[]{facing, other};
    }

    @Override
    public boolean hasShaftTowards(LevelReader reader, BlockPos pos, BlockState state, Direction direction) {
        Direction[] directions = connectedDirections(state);
        return direction == directions[0] || direction == directions[1];
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(FACING).getAxis();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        // Starts from a 5..11 core cube and stretches it to the block edge on each connected
        // face's side; the unused axis stays null and keeps 5..11, so {NORTH, WEST} gives box(0,
        // 5, 0, 11, 11, 11).
        Direction xFace = null;
        Direction yFace = null;
        Direction zFace = null;
        for (Direction d : connectedDirections(state)) {
            switch (d.getAxis()) {
                case X -> xFace = d;
                case Y -> yFace = d;
                case Z -> zFace = d;
            }
        }

        return Block.box(
                xFace == Direction.WEST ? 0 : 5,
                yFace == Direction.DOWN ? 0 : 5,
                zFace == Direction.NORTH ? 0 : 5,
                xFace == Direction.EAST ? 16 : 11,
                yFace == Direction.UP ? 16 : 11,
                zFace == Direction.SOUTH ? 16 : 11
        );
    }

    @Override
    public VoxelShape getOcclusionShape(BlockState state, BlockGetter getter, BlockPos pos) {
        // An empty occlusion shape means this partial block never hides the faces of blocks beside
        // it.
        return Shapes.empty();
    }

    @Override
    public Class<TieredCornerShaftBlockEntity> getBlockEntityClass() {
        return TieredCornerShaftBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TieredCornerShaftBlockEntity> getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_CORNER_SHAFT.get();
    }

    public static class TieredCornerShaftBlockEntity extends SplitShaftBlockEntity {
        public TieredCornerShaftBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }

        public float getRotationSpeedModifier(Direction toDirection) {
            if (!hasSource()) {
                return 1.0f;
            }
            Direction sourceFacing = getSourceFacing();
            if (toDirection == sourceFacing) {
                return 1.0f;
            }
            // For a target face other than the source face, a matching axis direction gives -1 and
            // differing ones give 1; source NORTH and target WEST are both negative, so the speed
            // flips sign.
            if (sourceFacing.getAxisDirection() == toDirection.getAxisDirection()) {
                return -1.0f;
            }
            return 1.0f;
        }

        @Override
        protected boolean isNoisy() {
            return false;
        }
    }
}
