/*
 * Computes how much extra length brackets grant kinetic parts and whether brackets are packed too
 * tightly along a line. A bracket is read from Create's bracket behaviour on a block entity and
 * counts only when a sturdy face lies directly in front of or behind it and, if the config
 * requires it, a chain of collidable blocks from that neighbour reaches the terrain surface or the
 * world bottom. Extra length is summed over the live members of the entity's kinetic network, or
 * taken from the entity alone when it has none. Per-bracket limits come from the tier registry for
 * tiered brackets, from vanilla config for Create's wooden and metal brackets, and are zero for
 * any other block.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.decoration.bracket.BracketedBlockEntityBehaviour;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class BracketSupport {

    private BracketSupport() {}

    /**
     * Example: a network with three validly supported bracketed members worth 2 each and one
     * unbracketed member totals 6; removed members are skipped.
     */
    public static int extraLengthOnNetwork(KineticBlockEntity kbe) {
        if (kbe.hasNetwork()) {
            KineticNetwork net = kbe.getOrCreateNetwork();
            int total = 0;
            for (KineticBlockEntity member : net.members.keySet()) {
                if (!member.isRemoved()) {
                    total += extraIfAnchored(member);
                }
            }
            return total;
        }
        return extraIfAnchored(kbe);
    }

    /**
     * Zero when there is no bracket, no level, or the support check fails.
     */
    public static int extraIfAnchored(KineticBlockEntity kbe) {
        BlockState bs = bracketState(kbe);
        if (bs == null) return 0;
        Level level = kbe.getLevel();
        if (level == null) return 0;
        if (!isValidSupport(level, kbe.getBlockPos(), bs)) return 0;
        return extraLengthFor(bs.getBlock());
    }

    /**
     * Anchoring alone is enough unless the config also requires a path to the ground.
     */
    public static boolean isValidSupport(Level level, BlockPos pos, BlockState bracket) {
        if (!isAnchored(level, pos, bracket)) return false;
        if (!VanillaLimitsConfig.requireBracketPathToGround()) return true;
        return hasPathToGround(level, pos, bracket);
    }

    /**
     * Delegates to overcrowdedOnLine, which checks along the part's own rotation axis, whatever
     * that axis is.
     */
    public static boolean overcrowdedVertical(KineticBlockEntity kbe) {
        return overcrowdedOnLine(kbe);
    }

    /**
     * Two independent rules, each switched off by a limit of 0. The runs count unbroken bracketed
     * kinetic entities on each side of this one; with maxAdjacent 3, two on the positive side and
     * one on the negative give 4 in line, which is overcrowded.
     */
    public static boolean overcrowdedOnLine(KineticBlockEntity kbe) {
        BlockState bs = bracketState(kbe);
        if (bs == null) return false;
        int maxAdjacent = maxAdjacentFor(bs.getBlock());
        int minDist = minDistanceFor(bs.getBlock());
        if (maxAdjacent <= 0 && minDist <= 0) return false;
        Level level = kbe.getLevel();
        if (level == null) return false;

        Direction.Axis axis = ShaftLengthHelper.axisOf(kbe.getBlockState());
        BlockPos origin = kbe.getBlockPos();
        int posRun = walkAxis(level, origin, axis, true);
        int negRun = walkAxis(level, origin, axis, false);

        if (maxAdjacent > 0) {
            int inLine = 1 + posRun + negRun;
            if (inLine > maxAdjacent) return true;
        }
        // Past the end of each run, the gap to the next bracket along the axis is measured: with
        // minDist 4, a run ending at x=10 and a next bracket at x=13 gives 3, which is too close.
        if (minDist > 0) {
            return nextBracketTooClose(level, origin, axis, true, posRun, minDist)
                    || nextBracketTooClose(level, origin, axis, false, negRun, minDist);
        }
        return false;
    }

    /**
     * A tiered bracket with no enabled config returns 0, which turns the rule off; negative config
     * values are also clamped to 0.
     */
    public static int maxAdjacentFor(Block bracketBlock) {
        if (bracketBlock instanceof TieredBracketBlock tb) {
            KineticsTierDefinition def = KineticsTierRegistry.get(tb.tierId());
            if (def != null && def.bracket() != null && def.bracket().enabled()) {
                return Math.max(0, def.bracket().maxAdjacent());
            }
            return 0;
        }
        if (bracketBlock == AllBlocks.WOODEN_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.woodenBracketMaxAdjacent());
        if (bracketBlock == AllBlocks.METAL_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.metalBracketMaxAdjacent());
        return 0;
    }

    /**
     * Same lookup order and clamping as maxAdjacentFor, applied to the minimum spacing.
     */
    public static int minDistanceFor(Block bracketBlock) {
        if (bracketBlock instanceof TieredBracketBlock tb) {
            KineticsTierDefinition def = KineticsTierRegistry.get(tb.tierId());
            if (def != null && def.bracket() != null && def.bracket().enabled()) {
                return Math.max(0, def.bracket().minDistance());
            }
            return 0;
        }
        if (bracketBlock == AllBlocks.WOODEN_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.woodenBracketMinDistance());
        if (bracketBlock == AllBlocks.METAL_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.metalBracketMinDistance());
        return 0;
    }

    /**
     * Null when the entity has no bracket behaviour or no bracket fitted.
     */
    private static BlockState bracketState(KineticBlockEntity kbe) {
        BracketedBlockEntityBehaviour bb = BlockEntityBehaviour.get(kbe, BracketedBlockEntityBehaviour.TYPE);
        return bb != null && bb.isBracketPresent() ? bb.getBracket() : null;
    }

    private static boolean hasBracket(BlockEntity be) {
        return be instanceof KineticBlockEntity kbe && bracketState(kbe) != null;
    }

    /**
     * Stops at the first position without a bracketed kinetic entity, including empty or
     * non-kinetic blocks, and never walks more than 512 steps.
     */
    private static int walkAxis(Level level, BlockPos origin, Direction.Axis axis, boolean positive) {
        Direction d = Direction.fromAxisAndDirection(axis,
                positive ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
        int run = 0;
        BlockPos.MutableBlockPos cursor = origin.mutable();
        for (int i = 0; i < 512; i++) {
            cursor.move(d);
            BlockEntity be = level.getBlockEntity(cursor);
            if (!hasBracket(be)) break;
            run++;
        }
        return run;
    }

    /**
     * Starts from the last bracket of the run, or the origin when the run is 0, then walks on.
     * Every block in the gap must be a kinetic block entity; any other block, or 512 steps without
     * a bracket, ends the search with false.
     */
    private static boolean nextBracketTooClose(Level level, BlockPos origin, Direction.Axis axis,
                                               boolean positive, int run, int minDist) {
        Direction d = Direction.fromAxisAndDirection(axis,
                positive ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
        BlockPos.MutableBlockPos cursor = origin.mutable();
        for (int i = 0; i < run; i++) cursor.move(d);
        int lastCoord = coord(cursor, axis);
        for (int i = 0; i < 512; i++) {
            cursor.move(d);
            BlockEntity be = level.getBlockEntity(cursor);
            if (!(be instanceof KineticBlockEntity)) return false;
            if (hasBracket(be)) {
                return Math.abs(coord(cursor, axis) - lastCoord) < minDist;
            }
        }
        return false;
    }

    private static int coord(BlockPos pos, Direction.Axis axis) {
        return switch (axis) {
            case X -> pos.getX();
            case Y -> pos.getY();
            case Z -> pos.getZ();
        };
    }

    /**
     * A bracket without a FACING property is never anchored; otherwise the neighbour behind or in
     * front must show a sturdy face toward the bracket.
     */
    public static boolean isAnchored(Level level, BlockPos pos, BlockState bracket) {
        if (!bracket.hasProperty(DirectionalBlock.FACING)) return false;
        Direction facing = bracket.getValue(DirectionalBlock.FACING);
        return isSturdyNeighbor(level, pos, facing.getOpposite())
            || isSturdyNeighbor(level, pos, facing);
    }

    /**
     * Each side counts only if that neighbour is both sturdy toward the bracket and itself
     * grounded.
     */
    private static boolean hasPathToGround(Level level, BlockPos pos, BlockState bracket) {
        if (!bracket.hasProperty(DirectionalBlock.FACING)) return false;
        Direction facing = bracket.getValue(DirectionalBlock.FACING);
        BlockPos wall = pos.relative(facing.getOpposite());
        BlockPos front = pos.relative(facing);
        if (isSturdyNeighbor(level, pos, facing.getOpposite()) && groundedFrom(level, wall)) return true;
        if (isSturdyNeighbor(level, pos, facing) && groundedFrom(level, front)) return true;
        return false;
    }

    /**
     * Breadth-first search over face-connected structural blocks, succeeding as soon as any
     * reached block has a solid column down to the surface.
     */
    private static boolean groundedFrom(Level level, BlockPos start) {
        if (!isStructural(level, start)) return false;
        int limit = VanillaLimitsConfig.bracketGroundSearchLimit();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start.immutable());
        seen.add(start.immutable());

        // The seen set also holds probed non-structural positions, so the limit caps probes rather
        // than structural blocks; with a limit of 0 the start alone exceeds it and the search
        // returns false.
        while (!queue.isEmpty() && seen.size() <= limit) {
            BlockPos pos = queue.poll();
            if (hasSolidColumnToSurface(level, pos)) return true;
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (seen.add(next.immutable()) && isStructural(level, next)) {
                    queue.add(next);
                }
            }
        }

        return false;
    }

    /**
     * Succeeds only if every block on the way down is structural until the generated terrain's
     * surface or the bottom of the world is reached. For example, from y=70 with a surface of 64,
     * every block from 70 down to 64 must qualify. The live heightmap would count the start block
     * itself, so a server level reads the surface from its generator; a level without one falls
     * back to the heightmap.
     */
    private static boolean hasSolidColumnToSurface(Level level, BlockPos pos) {
        int surfaceY = level instanceof ServerLevel server
            ? server.getChunkSource().getGenerator().getBaseHeight(pos.getX(), pos.getZ(),
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, server, server.getChunkSource().randomState())
            : level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
        int bottomY = level.getMinBuildHeight();
        BlockPos.MutableBlockPos cursor = pos.mutable();

        // A column needing more than 512 steps down fails. Falling below the build bottom counts
        // as grounded, and that check runs before the structural test.
        for (int i = 0; i < 512; i++) {
            if (cursor.getY() < bottomY) return true;
            if (!isStructural(level, cursor)) return false;
            if (cursor.getY() <= surfaceY) return true;
            cursor.setY(cursor.getY() - 1);
        }

        return false;
    }

    /**
     * Waterlogged or otherwise fluid-holding blocks are rejected even when they have a collision
     * shape.
     */
    private static boolean isStructural(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !state.getFluidState().isEmpty()) return false;
        return !state.getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Air is rejected at once; otherwise the neighbour's face pointing back toward pos must be
     * sturdy.
     */
    private static boolean isSturdyNeighbor(Level level, BlockPos pos, Direction side) {
        BlockPos n = pos.relative(side);
        BlockState st = level.getBlockState(n);
        if (st.isAir()) return false;
        return st.isFaceSturdy(level, n, side.getOpposite());
    }

    /**
     * Uses the same source order as maxAdjacentFor; a tiered bracket without enabled config grants
     * nothing.
     */
    public static int extraLengthFor(Block bracketBlock) {
        if (bracketBlock instanceof TieredBracketBlock tb) {
            KineticsTierDefinition def = KineticsTierRegistry.get(tb.tierId());
            if (def == null || def.bracket() == null || !def.bracket().enabled()) return 0;
            return Math.max(0, def.bracket().extraLength());
        }
        if(bracketBlock == AllBlocks.WOODEN_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.woodenBracketExtraLength());
        if(bracketBlock == AllBlocks.METAL_BRACKET.get()) return Math.max(0, VanillaLimitsConfig.metalBracketExtraLength());
        return 0;
    }
    
}
