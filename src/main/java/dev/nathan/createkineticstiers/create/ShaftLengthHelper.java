/*
 * Measures how many kinetic blocks make up a shaft run, for a block entity or for a position and
 * state. When the block entity is on a kinetic network, the result is the count of that network's
 * members that are not removed, so every member counts, not only shafts. Otherwise it walks
 * outward both ways along the block's axis. The `axisOf`, `sharesAxis` and `findAxisProperty`
 * helpers read the axis from whichever axis property the state carries. None of these methods keep
 * state, so they can be called in any order.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.girder.GirderEncasedShaftBlock;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.AbstractEncasedShaftBlock;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.kinetics.simpleRelays.encased.EncasedShaftBlock;

import dev.nathan.createkineticstiers.compat.PetrolsPartsCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class ShaftLengthHelper {

    private ShaftLengthHelper() {
    }

    /**
     * A state counts as a segment if its block is one of Create's plain, encased or girder shaft
     * types, is a registered shaft variant, is shaft-like to the Petrol's Parts compat check, or
     * is a tiered corner shaft.
     */
    public static boolean isShaftSegment(BlockState state) {
        Block block = state.getBlock();
        return block instanceof ShaftBlock
            || block instanceof EncasedShaftBlock
            || block instanceof AbstractEncasedShaftBlock
            || block instanceof GirderEncasedShaftBlock
            || AllBlocks.SHAFT.has(state)
            || AllBlocks.ANDESITE_ENCASED_SHAFT.has(state)
            || AllBlocks.BRASS_ENCASED_SHAFT.has(state)
            || PetrolsPartsCompat.isShaftLike(state)
            || block instanceof TieredCornerShaftBlock;
    }

    /**
     * Tries Create's pillar axis property first, then the vanilla axis property, then any enum
     * property named "axis". A state with none of these is treated as vertical (Y).
     */
    public static Direction.Axis axisOf(BlockState state) {
        if (state.hasProperty(RotatedPillarKineticBlock.AXIS)) {
            return state.getValue(RotatedPillarKineticBlock.AXIS);
        }
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            return state.getValue(BlockStateProperties.AXIS);
        }
        EnumProperty<Direction.Axis> axisProperty = findAxisProperty(state);
        return axisProperty != null ? state.getValue(axisProperty) : Direction.Axis.Y;
    }

    /**
     * The network count is floored at 1, so a block whose network members are all removed still
     * measures 1. Without a network or a level, the network branch is skipped: no level gives 1,
     * and otherwise the positional walk runs.
     */
    public static int measure(KineticBlockEntity kinetic) {
        if (kinetic.hasNetwork()) {
            KineticNetwork network = kinetic.getOrCreateNetwork();

            int count = 0;
            for (KineticBlockEntity member : network.members.keySet()) {
                if (member.isRemoved()) {
                    continue;
                }
                count++;
            }
            return Math.max(count, 1);
        }

        Level level = kinetic.getLevel();
        if (level == null) {
            return 1;
        }
        return measureBridgedRun(level, kinetic.getBlockPos(), kinetic.getBlockState());
    }

    /**
     * A kinetic block entity at the position takes priority, so its network count is used in place
     * of the walk whenever it has a network.
     */
    public static int measure(LevelAccessor level, BlockPos pos, BlockState state) {
        if (level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic) {
            return measure(kinetic);
        }
        return measureBridgedRun(level, pos, state);
    }

    /**
     * Returns 0 when the block is neither a shaft segment nor backed by a kinetic block entity.
     * Otherwise it counts the block itself plus each direction's walk. Example: two shafts on each
     * side gives 1 + 2 + 2 = 5.
     */
    public static int measureBridgedRun(LevelAccessor level, BlockPos pos, BlockState state) {
        if (!isShaftSegment(state) && !(level.getBlockEntity(pos) instanceof KineticBlockEntity)) {
            return 0;
        }

        // Non-shaft kinetic blocks with no "axis" property are walked along Y.
        Direction.Axis axis = isShaftSegment(state) || hasAxis(state)
            ? axisOf(state)
            : Direction.Axis.Y;

        return 1
            + walkCountingKinetics(level, pos, axis, true)
            + walkCountingKinetics(level, pos, axis, false);
    }

    private static boolean hasAxis(BlockState state) {
        return findAxisProperty(state) != null;
    }

    /**
     * Advances one block at a time for at most 512 steps per direction. It stops before any block
     * that is air, lacks a kinetic block entity, or is neither a shaft segment nor a KineticBlock.
     * A block whose axis differs from the walk axis is counted and then ends the walk. Example:
     * walking +X past two X-axis shafts and then a Y-axis cog returns 3.
     */
    private static int walkCountingKinetics(LevelAccessor level, BlockPos origin, Direction.Axis axis, boolean positive) {
        Direction direction = Direction.fromAxisAndDirection(
            axis,
            positive ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE
        );
        int count = 0;
        BlockPos.MutableBlockPos cursor = origin.mutable().move(direction);
        int guard = 0;

        while (guard++ < 512) {
            BlockState state = level.getBlockState(cursor);
            if (state.isAir() || !(level.getBlockEntity(cursor) instanceof KineticBlockEntity)) {
                break;
            }
            if (!isShaftSegment(state) && !(state.getBlock() instanceof KineticBlock)) {
                break;
            }
            // hasAxis only looks for a property named "axis", so kinetic blocks without one never
            // end the walk here and are counted like shafts.
            if (hasAxis(state) && axisOf(state) != axis && !sharesAxis(state, axis)) {
                count++;
                break;
            }
            count++;
            cursor.move(direction);
        }
        return count;
    }

    private static boolean sharesAxis(BlockState state, Direction.Axis axis) {
        EnumProperty<Direction.Axis> property = findAxisProperty(state);
        if (property != null) {
            return state.getValue(property) == axis;
        }
        // Reached only when the state has no "axis" property; any KineticBlock is then taken as
        // sharing the axis.
        return state.getBlock() instanceof KineticBlock;
    }

    /**
     * Matches by the property name "axis" and returns the first such enum property, or null. The
     * cast is unchecked, and callers assume its values are Direction.Axis.
     */
    private static EnumProperty<Direction.Axis> findAxisProperty(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals("axis") && property instanceof EnumProperty<?> enumProperty) {
                @SuppressWarnings("unchecked")
                EnumProperty<Direction.Axis> axisProperty = (EnumProperty<Direction.Axis>) enumProperty;
                return axisProperty;
            }
        }
        return null;
    }
}
