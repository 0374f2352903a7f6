/*
 * Places a steel tier differential and checks it as three geared parts: a large ring cog on the
 * block's axis, plus two end cogs with one shaft each. drive() changes one part's speed the way a
 * network update would. Each test then reads how the differential sets the follower, which is the
 * part not among the last two distinct parts driven, from the other two. The ring takes their
 * mean, and an end cog takes twice the ring minus the other end. place() must run first, since it
 * sets the shared level that shaft() reads.
 */
package dev.nathan.createkineticstiers.create;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.compat.PetrolCompositeLimits;
import dev.nathan.createkineticstiers.create.TieredDifferentialBlock.TieredDifferentialBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class TieredDifferentialBlockTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Set by place() and read by shaft(), so shaft() is only valid after a place() call.
     */
    static Level level;

    static TieredDifferentialBlockEntity place() {
        TestGame.host();
        level = TestGame.level();
        var block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create_kinetics_tiers", "steel_differential"));
        // Flag 3 makes setBlock notify neighbours and clients; the axis is X, which fixes which
        // faces the end cogs' shafts point to.
        level.setBlock(POS, block.defaultBlockState().setValue(TieredDifferentialBlock.AXIS, Direction.Axis.X), 3);
        return (TieredDifferentialBlockEntity) level.getBlockEntity(POS);
    }

    static void drive(KineticBlockEntity part, float speed) {
        float previous = part.getSpeed();
        part.setSpeed(speed);
        // Passing the old speed lets the differential see that this part was just driven.
        part.onSpeedChanged(previous);
    }

    static boolean shaft(BlockState state, Direction face) {
        return ((IRotate) state.getBlock()).hasShaftTowards(level, POS, state, face);
    }

    @Test
    void placedSteelDifferentialHasThreeGearedPartsWithTheTierLimit() {
        var be = place();
        BlockState state = level.getBlockState(POS);
        // The order is part of the contract: ring, then top, then bottom.
        assertEquals(List.of(be.ringCog, be.topCog, be.bottomCog), be.getParts());
        BlockState ring = be.ringCog.getBlockState();
        assertTrue(ICogWheel.isLargeCog(ring));
        assertEquals(Direction.Axis.X, ((IRotate) ring.getBlock()).getRotationAxis(ring));
        for (Direction face : Direction.values()) {
            assertFalse(shaft(state, face) || shaft(ring, face), face.toString());
            assertEquals(face == Direction.EAST, shaft(be.topCog.getBlockState(), face), face.toString());
            assertEquals(face == Direction.WEST, shaft(be.bottomCog.getBlockState(), face), face.toString());
        }
        for (var part : be.getParts()) {
            BlockState effective = part.getBlockState();
            var reached = part.addPropagationLocations((IRotate) effective.getBlock(), effective, new ArrayList<>());
            // (0, 1, 1) is a diagonal neighbour that only a large cog turning about X meshes with,
            // so only the ring reaches it.
            assertEquals(part == be.ringCog, reached.contains(POS.offset(0, 1, 1)));
        }
        drive(be.topCog, 40);
        drive(be.bottomCog, 20);
        // The ring is the mean of the two driven cogs: (40 + 20) / 2 = 30.
        assertEquals(30, be.ringCog.getSpeed());
        drive(be.ringCog, 10);
        // Now the ring (10) and bottom (20) are the last two driven, so top = 2 × 10 − 20 = 0.
        assertEquals(0, be.topCog.getSpeed());
        for (KineticBlockEntity part : be.getParts())
            assertEquals(150, PetrolCompositeLimits.partLimits(part).maxStress());
        assertEquals(150, PetrolCompositeLimits.blockLimits(state.getBlock()).maxStress());
    }

    @Test
    void followerIsThePartNeitherOfTheLastTwoDrivenPartsAndTakesTheirTheoreticalSpeeds() {
        var be = place();
        drive(be.topCog, 8);
        drive(be.topCog, 12);
        // Driving the same part twice counts as one driven part, so there is no follower yet.
        assertEquals(0, be.ringCog.getSpeed());
        assertEquals(0, be.bottomCog.getSpeed());
        drive(be.ringCog, 10);
        // The last two driven are top 12 and ring 10, so bottom = 2 × 10 − 12 = 8.
        assertEquals(8, be.bottomCog.getSpeed());
        drive(be.bottomCog, 4);
        // Ring 10 and bottom 4 are now the pair, so top = 2 × 10 − 4 = 16 while the ring keeps 10.
        assertEquals(16, be.topCog.getSpeed());
        assertEquals(10, be.ringCog.getSpeed());

        be = place();
        drive(be.topCog, 30);
        drive(be.bottomCog, 10);
        drive(be.topCog, 70);
        // Top and bottom stay the pair: (70 + 10) / 2 = 40.
        assertEquals(40, be.ringCog.getSpeed());
        drive(be.topCog, 0);
        drive(be.topCog, 36);
        // Dropping top to 0 and back leaves the pair unchanged: (36 + 10) / 2 = 23.
        assertEquals(23, be.ringCog.getSpeed());
        // Capacity 10 below stress 20 overstresses the top cog, which Create reports as speed 0.
        // The ring still ends at (30 + 10) / 2 = 20 once the later update lifts capacity above
        // stress.
        be.topCog.updateFromNetwork(10, 20, 1);
        drive(be.topCog, 30);
        drive(be.bottomCog, 10);
        be.topCog.updateFromNetwork(20, 10, 1);
        assertEquals(20, be.ringCog.getSpeed());
    }
}
