/*
 * Checks when shafts, cogwheels and steel shafts are broken by the limit handler: for stress over
 * a block's limit, for lines longer than the maximum length, and for brackets set too close
 * together or too many in a row. Breaks are found when a network's stress is updated but carried
 * out only on the next server tick, and a queued break is dropped if the block or its stress
 * changed in between. Helpers place blocks in rows along x at height 10, one network per z row,
 * and count survivors over that area. Several tests change VanillaLimitsConfig and set the old
 * values back in a finally block.
 */
package dev.nathan.createkineticstiers.create;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.decoration.bracket.BracketedBlockEntityBehaviour;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class KineticsLimitHandlerTest {
    /**
     * Calls TestGame.host() through block() before the registry lookup, so the static field can be
     * filled in when the class loads.
     */
    static final Block STEEL = block("steel_shaft");
    ServerLevel level;

    static Block block(String id) {
        TestGame.host();
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create_kinetics_tiers", id));
    }

    @BeforeEach
    void capacity() {
        level = TestGame.level();
        // Gives the mechanical press a stress capacity of 64 for each test; restore removes it so
        // the change does not outlast the test.
        BlockStressValues.CAPACITIES.put(AllBlocks.MECHANICAL_PRESS.get(), () -> 64);
    }

    @AfterEach
    void restore() {
        BlockStressValues.CAPACITIES.remove(AllBlocks.MECHANICAL_PRESS.get());
    }

    /** Places a block on network z at (x, 10, z), turning about X at the given speed. */
    KineticBlockEntity put(int x, int z, Block b, float speed) {
        BlockPos pos = new BlockPos(x, 10, z);
        BlockState s = b.defaultBlockState();
        // Blocks with an axis are turned to X, the direction the rows run along, so a row forms
        // one line.
        level.setBlockAndUpdate(pos, s.hasProperty(RotatedPillarKineticBlock.AXIS) ? s.setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X) : s);
        KineticBlockEntity be = (KineticBlockEntity) level.getBlockEntity(pos);
        // The network id is the z coordinate, so each row is a network of its own.
        be.setNetwork((long) z);
        be.setSpeed(speed);
        return be;
    }

    List<KineticBlockEntity> line(Block b, int n, float speed) {
        return IntStream.range(0, n).mapToObj(x -> put(x, 0, b, speed)).toList();
    }

    int count(Block b) {
        // Scans 90 spots, x from -2 to 27 and z from 0 to 2: for example i = 31 maps to (-1, 10,
        // 1). Only blocks of the given type are counted.
        return (int) IntStream.range(0, 90).filter(i -> level.getBlockState(new BlockPos(i % 30 - 2, 10, i / 30)).is(b)).count();
    }

    void updateAndTick(KineticBlockEntity be) {
        // Updating the stress only queues breaks; the tick that follows carries them out.
        be.getOrCreateNetwork().updateStress();
        TestGame.host().tick();
    }

    void bracket(KineticBlockEntity be, Direction facing) {
        BlockEntityBehaviour.get(be, BracketedBlockEntityBehaviour.TYPE)
            .applyBracket(block("steel_bracket").defaultBlockState().setValue(DirectionalBlock.FACING, facing));
    }

    /** A line of n shafts and a press, all at the speed that makes the press apply this stress (8 SU per rpm). */
    int stressSurvivors(Block shaft, int n, float stress) {
        // A fresh level for each call, so repeated calls in one test do not count blocks left by
        // the previous one.
        level = TestGame.level();
        // For example, a stress of 100.02 turns every block at 12.5025 rpm.
        line(shaft, n, stress / 8);
        updateAndTick(put(n, 0, AllBlocks.MECHANICAL_PRESS.get(), stress / 8));
        return count(shaft);
    }

    @Test
    void overstressedSteelLineBreaksAtTheNextTickAndALineUnderItStays() {
        // Press at 12 rpm with 8 SU per rpm gives 96 SU, under the steel shaft's limit, so all
        // three stay.
        var shafts = line(STEEL, 3, 12);
        var press = put(3, 0, AllBlocks.MECHANICAL_PRESS.get(), 12);
        updateAndTick(press);
        assertEquals(3, count(STEEL));
        for (var be : press.getOrCreateNetwork().members.keySet()) be.setSpeed(16);
        // Raising the whole network to 16 rpm (128 SU) queues the breaks, but the shafts stay
        // until the next tick.
        press.getOrCreateNetwork().updateStress();
        assertEquals(3, count(STEEL));
        TestGame.host().tick();
        assertEquals(0, count(STEEL));
        assertTrue(level.getBlockState(press.getBlockPos()).is(AllBlocks.MECHANICAL_PRESS.get()));
        // Each broken shaft plays one anvil landing sound, emits level event 2001 (the vanilla
        // block-break effect) at its position, and drops its own item.
        assertEquals(3, level.getPlayedSounds().stream().filter(s -> s.sound() == SoundEvents.ANVIL_LAND).count());
        for (var be : shafts)
            assertTrue(level.getLevelEvents().stream().anyMatch(e -> e.type() == 2001 && e.pos().equals(be.getBlockPos())));
        assertEquals(3, level.getAddedEntities().stream()
            .filter(e -> e instanceof ItemEntity i && i.getItem().is(STEEL.asItem())).count());
    }

    /**
     * Nine steel shafts at 32 rpm with no load, one more than the length limit allows; optionally
     * a bracket on the middle shaft and a pillar at z = 1 behind it.
     */
    int lengthSurvivors(boolean bracketed, boolean anchored) {
        level = TestGame.level();
        var shafts = line(STEEL, 9, 32);
        if (bracketed) bracket(shafts.get(4), Direction.NORTH);
        if (anchored) TestGame.pillar(level, new BlockPos(4, 10, 1));
        updateAndTick(shafts.get(0));
        return count(STEEL);
    }

    @Test
    void lineOneOverMaxLengthBreaksUnlessAnAnchoredBracketLengthensIt() {
        // Without an anchor, one shaft breaks and eight stay, even with the bracket on; the
        // bracket together with the pillar keeps all nine.
        assertEquals(8, lengthSurvivors(false, false));
        assertEquals(8, lengthSurvivors(true, false));
        assertEquals(9, lengthSurvivors(true, true));
    }

    /**
     * Returns how many of six shafts break; six is within the length limit, so only the brackets
     * can cause a break.
     */
    int bracketsBroken(int... xs) {
        level = TestGame.level();
        var shafts = line(STEEL, 6, 32);
        for (int x : xs) bracket(shafts.get(x), Direction.NORTH);
        updateAndTick(shafts.get(0));
        return 6 - count(STEEL);
    }

    @Test
    void bracketsOverMaxAdjacentOrUnderMinDistanceBreak() {
        // Three brackets in a row break one shaft, while two in a row do not; brackets two apart
        // break one shaft, and three apart is far enough.
        assertEquals(1, bracketsBroken(0, 1, 2));
        assertEquals(0, bracketsBroken(0, 1));
        assertEquals(1, bracketsBroken(0, 2));
        assertEquals(0, bracketsBroken(0, 3));
    }

    @Test
    void createShaftAndCogwheelsFollowVanillaLimitsJson() throws Exception {
        String file = "config/create_kinetics_tiers/vanilla_limits.json";
        int length = VanillaLimitsConfig.shaftMaxLength();
        float shaft = VanillaLimitsConfig.shaftMaxStress(), cog = VanillaLimitsConfig.cogMaxStress(), large = VanillaLimitsConfig.largeCogMaxStress();
        // Row z = 1 holds a shaft, a cogwheel, a large cogwheel and a press at 8 rpm (64 SU),
        // which exceeds limits of 50 and 60. Row z = 2 holds five unloaded shafts against a length
        // limit of 3.
        TestGame.write(file, """
            {"shaft": {"max_length": 3, "max_stress": 50}, "cogwheel": {"max_stress": 50}, "large_cogwheel": {"max_stress": 60}}""");
        try {
            VanillaLimitsConfig.load();
            put(0, 1, AllBlocks.SHAFT.get(), 8);
            put(1, 1, AllBlocks.COGWHEEL.get(), 8);
            put(2, 1, AllBlocks.LARGE_COGWHEEL.get(), 8);
            put(3, 1, AllBlocks.MECHANICAL_PRESS.get(), 8).getOrCreateNetwork().updateStress();
            for (int x = 0; x < 4; x++) put(x, 2, AllBlocks.SHAFT.get(), 8);
            updateAndTick(put(4, 2, AllBlocks.SHAFT.get(), 8));
            // All three shafts left are from row 2, which lost two; the shaft, cogwheel and large
            // cogwheel of row 1 break on stress.
            assertEquals(3, count(AllBlocks.SHAFT.get()));
            assertEquals(0, count(AllBlocks.COGWHEEL.get()));
            assertEquals(0, count(AllBlocks.LARGE_COGWHEEL.get()));
        } finally {
            // Deletes the written file and sets the old limits back through the setters.
            Files.deleteIfExists(TestGame.DIR.resolve(file));
            VanillaLimitsConfig.setShaftMaxLength(length);
            VanillaLimitsConfig.setShaftMaxStress(shaft);
            VanillaLimitsConfig.setCogMaxStress(cog);
            VanillaLimitsConfig.setLargeCogMaxStress(large);
        }
    }

    @Test
    void stressBreaksOnlyPastTheMarginAndZeroLimitsAStoppedLineOrStressOffAreNeverChecked() {
        // 100.005 SU leaves the steel line whole but 100.02 breaks it, so the break point lies
        // between those values.
        assertEquals(3, stressSurvivors(STEEL, 3, 100.005f));
        assertEquals(0, stressSurvivors(STEEL, 3, 100.02f));
        // At zero stress the rpm is zero too, and a stopped line of nine, one over the length
        // limit, is not checked.
        assertEquals(9, stressSurvivors(STEEL, 9, 0));
        IRotate.StressImpact.setEnabled(false);
        try {
            // With stress impact turned off, 1000 SU breaks nothing.
            assertEquals(3, stressSurvivors(STEEL, 3, 1000));
        } finally {
            IRotate.StressImpact.setEnabled(true);
        }
        int length = VanillaLimitsConfig.shaftMaxLength();
        float stress = VanillaLimitsConfig.shaftMaxStress();
        VanillaLimitsConfig.setShaftMaxLength(0);
        VanillaLimitsConfig.setShaftMaxStress(0);
        try {
            // Limits of zero mean no limit: twenty Create shafts at 1000 SU all stay.
            assertEquals(20, stressSurvivors(AllBlocks.SHAFT.get(), 20, 1000));
        } finally {
            VanillaLimitsConfig.setShaftMaxLength(length);
            VanillaLimitsConfig.setShaftMaxStress(stress);
        }
    }

    @Test
    void queuedBreakIsDroppedWhenTheBlockOrItsStressChangedBeforeTheTick() {
        // At 16 rpm the press gives 128 SU, so updateStress queues a break for each steel shaft.
        var shafts = line(STEEL, 3, 16);
        var press = put(3, 0, AllBlocks.MECHANICAL_PRESS.get(), 16);
        press.getOrCreateNetwork().updateStress();
        // Before the tick, one queued shaft becomes air, another becomes stone, and the press
        // slows to 12 rpm (96 SU). After the tick the stone is still there, one steel shaft is
        // left, and no sound plays.
        level.setBlockAndUpdate(shafts.get(0).getBlockPos(), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(shafts.get(1).getBlockPos(), Blocks.STONE.defaultBlockState());
        press.setSpeed(12);
        TestGame.host().tick();
        assertTrue(level.getBlockState(shafts.get(1).getBlockPos()).is(Blocks.STONE));
        assertEquals(1, count(STEEL));
        assertTrue(level.getPlayedSounds().isEmpty());
    }

    @Test
    void bracketNeedsAPathToGroundWithinTheSearchLimit() {
        Block leaves = new LeavesBlock(BlockBehaviour.Properties.of());
        int limit = VanillaLimitsConfig.bracketGroundSearchLimit();
        boolean path = VanillaLimitsConfig.requireBracketPathToGround();
        try {
            // Each row holds the ground search limit, whether a path to ground is required (1 or
            // 0), whether the stone beside the leaves stands on a pillar (1) or floats (0), and
            // how many of the nine shafts stay. Nine means the bracket counted as anchored and the
            // line was not cut to eight.
            for (int[] c : new int[][] {{128, 1, 1, 9}, {8, 1, 1, 8}, {8, 0, 1, 9}, {128, 1, 0, 8}}) {
                VanillaLimitsConfig.setBracketGroundSearchLimit(c[0]);
                VanillaLimitsConfig.setRequireBracketPathToGround(c[1] == 1);
                level = TestGame.level();
                var shafts = line(STEEL, 9, 32);
                bracket(shafts.get(0), Direction.NORTH);
                // Floating leaves behind the bracket; beside the lower leaves stands a stone on
                // the ground, or one floating as well.
                level.setBlockAndUpdate(new BlockPos(0, 10, 1), leaves.defaultBlockState());
                level.setBlockAndUpdate(new BlockPos(0, 9, 1), leaves.defaultBlockState());
                if (c[2] == 1) TestGame.pillar(level, new BlockPos(-1, 9, 1));
                else level.setBlockAndUpdate(new BlockPos(-1, 9, 1), Blocks.STONE.defaultBlockState());
                updateAndTick(shafts.get(0));
                // With the path required, a limit of 8 is too small to reach the ground and the
                // line loses a shaft, and so does a floating stone. A limit of 8 still keeps all
                // nine when the path is not required.
                assertEquals(c[3], count(STEEL), "limit " + c[0] + ", path " + c[1] + ", ground " + c[2]);
            }
        } finally {
            // Sets the search settings back after all four cases, even after a failure.
            VanillaLimitsConfig.setBracketGroundSearchLimit(limit);
            VanillaLimitsConfig.setRequireBracketPathToGround(path);
        }
    }
}
