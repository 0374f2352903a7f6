/*
 * Tests the tiered composite blocks, working at a fixed POS through its top face. The coaxial
 * cogwheel takes a shaft item in place and keeps the inserted shaft's id on its block entity and
 * in NBT. It exposes a cog part and, once filled, a shaft part, each with its own limits. The
 * wrench or breaking the block gives the shaft back. Further tests cover the shaftless cogwheels,
 * the corner shaft's faces and rotation signs, the planetary gearset's speed doubling and
 * neighbours, and the tiered bracket's limits.
 */
package dev.nathan.createkineticstiers.create;

import static dev.nathan.createkineticstiers.create.TieredCoaxialCogWheelBlock.HAS_SHAFT;
import static com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE;
import static com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock.FACING;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.compat.PetrolCompositeLimits;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity;
import dev.nathan.createkineticstiers.create.TieredCornerShaftBlock.TieredCornerShaftBlockEntity;
import dev.nathan.createkineticstiers.create.TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CompositePartsTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Boots the game before each lookup so the mod's blocks are registered; the path is given
     * without a namespace.
     */
    static Block block(String path) {
        TestGame.host();
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create_kinetics_tiers", path));
    }

    static BlockHitResult hit(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
    }

    /**
     * Uses the stack on whatever block is at POS, as a main-hand click on its top face.
     */
    static ItemInteractionResult use(Level level, Player player, ItemStack stack) {
        return level.getBlockState(POS).useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit(POS, Direction.UP));
    }

    /**
     * Sets sneaking before calling onWrenched, which branches on it: sneaking takes the shaft out,
     * standing turns the block.
     */
    static InteractionResult wrench(Level level, Player player, boolean sneak) {
        player.setShiftKeyDown(sneak);
        BlockState state = level.getBlockState(POS);
        return ((TieredCoaxialCogWheelBlock) state.getBlock()).onWrenched(state,
            new UseOnContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(AllItems.WRENCH.get()), hit(POS, Direction.UP)));
    }

    /**
     * Replaces POS with the named block on axis X and casts its block entity to the coaxial type,
     * so only coaxial paths fit.
     */
    static TieredCoaxialBlockEntity coaxial(Level level, String path) {
        level.setBlockAndUpdate(POS, block(path).defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X));
        return (TieredCoaxialBlockEntity) level.getBlockEntity(POS);
    }

    /**
     * Treats every entity added to the level as a dropped item and lists the items in the order
     * they were added.
     */
    static List<Item> dropped(Level level) {
        return level.getAddedEntities().stream().map(e -> ((ItemEntity) e).getItem().getItem()).toList();
    }

    @Test
    void shaftGoesInWithItsPartsAndComesOutWithTheWrench() {
        Level level = TestGame.level();
        Player player = TestGame.player(level);
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        ItemStack shafts = new ItemStack(AllBlocks.SHAFT.get(), 2);
        // Inserting one shaft out of two returns SUCCESS, sets HAS_SHAFT, records create:shaft and
        // takes exactly one item.
        assertEquals(ItemInteractionResult.SUCCESS, use(level, player, shafts));
        assertTrue(level.getBlockState(POS).getValue(HAS_SHAFT));
        assertEquals(ResourceLocation.fromNamespaceAndPath("create", "shaft"), be.insertedShaft());
        assertEquals(1, shafts.getCount());
        // The part list becomes cog then shaft, and each part carries its own effective block
        // state on axis X.
        assertEquals(List.of(be.cogPart(), be.shaftPart()), be.getParts());
        assertEquals(CoaxialEffectiveBlocks.cog(false, Direction.Axis.X), be.cogPart().getBlockState());
        assertEquals(CoaxialEffectiveBlocks.shaft(Direction.Axis.X), be.shaftPart().getBlockState());

        // Sneak-wrenching removes the shaft: the flag and id clear, the part list shrinks to the
        // cog, and the shaft lands in the first inventory slot.
        assertEquals(InteractionResult.SUCCESS, wrench(level, player, true));
        assertFalse(level.getBlockState(POS).getValue(HAS_SHAFT));
        assertNull(be.insertedShaft());
        assertEquals(List.of(be.cogPart()), be.getParts());
        assertEquals(AllBlocks.SHAFT.get().asItem(), player.getInventory().items.get(0).getItem());

        // In creative mode the inserted shaft item is not used up.
        player.getAbilities().instabuild = true;
        ItemStack steel = new ItemStack(block("steel_shaft"));
        use(level, player, steel);
        assertEquals(1, steel.getCount());
        assertEquals(block("steel_shaft"), BuiltInRegistries.BLOCK.get(be.insertedShaft()));
        player.getAbilities().instabuild = false;
        // Filling every slot with wrenches leaves no room, so the removed steel shaft drops as an
        // item entity at the block's centre.
        Collections.fill(player.getInventory().items, new ItemStack(AllItems.WRENCH.get()));
        wrench(level, player, true);
        ItemEntity drop = (ItemEntity) level.getAddedEntities().get(0);
        assertEquals(block("steel_shaft").asItem(), drop.getItem().getItem());
        assertEquals(Vec3.atCenterOf(POS).x, drop.getX());
    }

    @Test
    void breakingDropsTheShaftAndTheIdIsSaved() {
        Level level = TestGame.level();
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        use(level, TestGame.player(level), new ItemStack(block("steel_shaft")));
        CompoundTag tag = new CompoundTag();
        // The id round-trips through NBT, and reading a tag without it clears the id rather than
        // keeping the old one.
        be.write(tag, null, false);
        TieredCoaxialBlockEntity copy = new TieredCoaxialBlockEntity(be.getType(), POS, level.getBlockState(POS));
        copy.read(tag, null, false);
        assertEquals(be.insertedShaft(), copy.insertedShaft());
        copy.read(new CompoundTag(), null, false);
        assertNull(copy.insertedShaft());

        // Breaking with drops yields the wheel first and then the inserted shaft.
        level.destroyBlock(POS, true);
        assertEquals(List.of(block("steel_coaxial_cogwheel").asItem(), block("steel_shaft").asItem()), dropped(level));
    }

    @Test
    void eachPartGetsItsOwnLimits() {
        Level level = TestGame.level();
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        use(level, TestGame.player(level), new ItemStack(AllBlocks.SHAFT.get()));
        // Limits are max length, then max stress. The small cog part has length 0 and stress 50,
        // while a Create shaft part takes the vanilla shaft limits.
        assertEquals(new KineticsLimitHandler.Limits(0, 50), PetrolCompositeLimits.partLimits(be.cogPart()));
        assertEquals(new KineticsLimitHandler.Limits(VanillaLimitsConfig.shaftMaxLength(), VanillaLimitsConfig.shaftMaxStress()),
            PetrolCompositeLimits.partLimits(be.shaftPart()));
        // Swapping in a steel shaft changes only the shaft part's limits, to steel's 8 and 100.
        wrench(level, TestGame.player(level), true);
        use(level, TestGame.player(level), new ItemStack(block("steel_shaft")));
        assertEquals(new KineticsLimitHandler.Limits(8, 100), PetrolCompositeLimits.partLimits(be.shaftPart()));

        TieredCoaxialBlockEntity large = coaxial(TestGame.level(), "steel_large_coaxial_cogwheel");
        assertEquals(CoaxialEffectiveBlocks.cog(true, Direction.Axis.X), large.cogPart().getBlockState());
        // The large variant uses the large effective cog state and gives its cog part stress 100.
        assertEquals(new KineticsLimitHandler.Limits(0, 100), PetrolCompositeLimits.partLimits(large.cogPart()));
    }

    @Test
    void overstressedCogPartBreaksTheWheel() {
        Level level = TestGame.level();
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        use(level, TestGame.player(level), new ItemStack(AllBlocks.SHAFT.get()));
        var cog = be.cogPart();
        // Gives the effective small cog a stress impact of 2; the finally block removes it so
        // other tests see the stock value.
        BlockStressValues.IMPACTS.put(CoaxialEffectiveBlocks.SMALL_COG, () -> 2);
        try {
            // Assigns network id 8 so the cog part has a network whose stress can be updated.
            cog.setNetwork(8L);
            cog.setSpeed(16);
            cog.getOrCreateNetwork().updateStress();
            TestGame.host().tick();
            // At speed 16 the block survives the tick; at 32 the cog part is overstressed, the
            // whole wheel becomes air, and the inserted shaft drops.
            assertTrue(level.getBlockState(POS).hasProperty(HAS_SHAFT));
            cog.setSpeed(32);
            cog.getOrCreateNetwork().updateStress();
            TestGame.host().tick();
            assertTrue(level.getBlockState(POS).isAir());
            assertTrue(dropped(level).contains(AllBlocks.SHAFT.get().asItem()));
        } finally {
            BlockStressValues.IMPACTS.remove(CoaxialEffectiveBlocks.SMALL_COG);
        }
    }

    @Test
    void otherItemsFallThroughAndAFullWheelTakesNoSecondShaft() {
        Level level = TestGame.level();
        Player player = TestGame.player(level);
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        // A cogwheel, a wrench and a corner shaft are each passed to the default interaction; none
        // sets HAS_SHAFT or is consumed.
        for (ItemStack stack : List.of(new ItemStack(AllBlocks.COGWHEEL.get()), new ItemStack(AllItems.WRENCH.get()),
                new ItemStack(block("steel_corner_shaft")))) {
            assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, use(level, player, stack));
            assertFalse(level.getBlockState(POS).getValue(HAS_SHAFT));
            assertEquals(1, stack.getCount());
        }
        use(level, player, new ItemStack(AllBlocks.SHAFT.get()));
        ItemStack second = new ItemStack(block("steel_shaft"));
        // With a shaft already in, a second one is refused, and the first id stays.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, use(level, player, second));
        assertEquals(1, second.getCount());
        assertEquals(AllBlocks.SHAFT.get(), BuiltInRegistries.BLOCK.get(be.insertedShaft()));

        // A standing wrench turns axis X to Z and keeps both the shaft flag and its id.
        wrench(level, player, false);
        assertEquals(Direction.Axis.Z, level.getBlockState(POS).getValue(RotatedPillarKineticBlock.AXIS));
        assertTrue(level.getBlockState(POS).getValue(HAS_SHAFT));
        assertNotNull(be.insertedShaft());
    }

    @Test
    void clientSideChangesNothing() {
        // Level(true) builds a client-side level, where insertion still answers SUCCESS yet
        // changes neither the state, the stack nor the id.
        Level level = new Level(true);
        Player player = TestGame.player(level);
        TieredCoaxialBlockEntity be = coaxial(level, "steel_coaxial_cogwheel");
        ItemStack shaft = new ItemStack(AllBlocks.SHAFT.get());
        assertEquals(ItemInteractionResult.SUCCESS, use(level, player, shaft));
        assertFalse(level.getBlockState(POS).getValue(HAS_SHAFT));
        assertEquals(1, shaft.getCount());
        assertNull(be.insertedShaft());
        // With HAS_SHAFT forced on, a sneak wrench answers SUCCESS but leaves the flag set and
        // puts nothing into the inventory.
        level.setBlockAndUpdate(POS, level.getBlockState(POS).setValue(HAS_SHAFT, true));
        assertEquals(InteractionResult.SUCCESS, wrench(level, player, true));
        assertTrue(level.getBlockState(POS).getValue(HAS_SHAFT));
        assertTrue(player.getInventory().items.get(0).isEmpty());
    }

    @Test
    void shaftlessCogwheelOffersNoShaftFace() {
        Level level = TestGame.level();
        // Both shaftless variants report no shaft on any of the six faces.
        for (String path : List.of("steel_shaftless_cogwheel", "steel_large_shaftless_cogwheel"))
            for (Direction face : Direction.values())
                assertFalse(((TieredShaftlessCogWheelBlock) block(path)).hasShaftTowards(level, POS, block(path).defaultBlockState(), face));
    }

    @Test
    void cornerShaftFollowsFacingAndAxisAlongFirst() {
        Level level = TestGame.level();
        Block corner = block("steel_corner_shaft");
        // Facing EAST with the axis-along-first flag set connects EAST and UP. Clearing the flag
        // turns the second face to NORTH, and facing DOWN with the flag set gives DOWN and NORTH.
        BlockState eastUp = corner.defaultBlockState().setValue(FACING, Direction.EAST).setValue(AXIS_ALONG_FIRST_COORDINATE, true);
        BlockState eastNorth = eastUp.setValue(AXIS_ALONG_FIRST_COORDINATE, false);
        BlockState downNorth = eastUp.setValue(FACING, Direction.DOWN);
        for (Direction face : Direction.values())
            assertEquals(face == Direction.EAST || face == Direction.UP, ((TieredCornerShaftBlock) corner).hasShaftTowards(level, POS, eastUp, face));
        assertArrayEquals(new Direction[] {Direction.EAST, Direction.UP}, TieredCornerShaftBlock.connectedDirections(eastUp));
        assertArrayEquals(new Direction[] {Direction.EAST, Direction.NORTH}, TieredCornerShaftBlock.connectedDirections(eastNorth));
        assertArrayEquals(new Direction[] {Direction.DOWN, Direction.NORTH}, TieredCornerShaftBlock.connectedDirections(downNorth));
        // Shapes are compared as strings; each box keeps the 5 to 11 core and reaches the block
        // edge on the two connected sides, so EAST and UP run to 16 on x and y.
        assertEquals(Block.box(5, 5, 5, 16, 16, 11).toString(), eastUp.getShape(level, POS).toString());
        assertEquals(Block.box(5, 5, 0, 16, 11, 11).toString(), eastNorth.getShape(level, POS).toString());

        level.setBlockAndUpdate(POS, eastUp);
        var be = (TieredCornerShaftBlockEntity) level.getBlockEntity(POS);
        // With no source every face reads 1. Once the east neighbour is the source, the other
        // connected face UP reverses to -1 and the unconnected NORTH stays 1.
        assertEquals(1f, be.getRotationSpeedModifier(Direction.UP));
        be.source = POS.relative(Direction.EAST);
        assertEquals(1f, be.getRotationSpeedModifier(Direction.EAST));
        assertEquals(-1f, be.getRotationSpeedModifier(Direction.UP));
        assertEquals(1f, be.getRotationSpeedModifier(Direction.NORTH));
    }

    @Test
    void planetaryGearsetIsSupportOnlyAndTurnsItsNeighbours() {
        Level level = TestGame.level();
        Player player = TestGame.player(level);
        Block gearset = block("steel_planetary_gearset");
        // Placing on the top face of the block below yields SUPPORT_ONLY true, and the default
        // state is support-only as well.
        BlockState placed = gearset.getStateForPlacement(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(gearset), hit(POS.below(), Direction.UP)));
        assertTrue(placed.getValue(TieredPlanetaryGearsetBlock.SUPPORT_ONLY));
        level.setBlockAndUpdate(POS, gearset.defaultBlockState());
        assertTrue(level.getBlockState(POS).getValue(TieredPlanetaryGearsetBlock.SUPPORT_ONLY));

        var be = (TieredPlanetaryGearsetBlockEntity) level.getBlockEntity(POS);
        BlockState cog = AllBlocks.COGWHEEL.get().defaultBlockState();
        // Without a source, any face reads -2.
        assertEquals(-2f, be.getRotationSpeedModifier(Direction.NORTH));
        // Entering through the source's face, the speed is taken in unchanged and leaves doubled.
        be.source = POS.relative(Direction.EAST);
        assertEquals(1f, be.getRotationSpeedModifier(Direction.EAST));
        assertEquals(-2f, be.getRotationSpeedModifier(Direction.WEST));
        // Rotation is passed to a cogwheel as -2 and to another gearset as 0, so two gearsets do
        // not drive each other.
        assertEquals(-2f, be.propagateRotationTo(null, placed, cog, new BlockPos(1, 0, 0), true, false));
        assertEquals(0f, be.propagateRotationTo(null, placed, placed, new BlockPos(1, 0, 0), true, false));
        Set<BlockPos> around = new HashSet<>();
        // Builds the 26 neighbours of POS from a 3x3x3 cube with offsets i%3-1, i/3%3-1 and i/9-1.
        // For example, i=0 gives (-1,-1,-1), and i=13 is POS itself, which is skipped.
        for (int i = 0; i < 27; i++) if (i != 13) around.add(POS.offset(i % 3 - 1, i / 3 % 3 - 1, i / 9 - 1));
        assertEquals(around, new HashSet<>(be.addPropagationLocations((TieredPlanetaryGearsetBlock) gearset, placed, new ArrayList<>())));
    }

    @Test
    void tieredBracketGivesItsTiersLengthAdjacencyAndDistance() {
        Level level = TestGame.level();
        level.setBlockAndUpdate(POS, block("steel_shaft").defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X));
        TestGame.pillar(level, POS.below());
        // The bracket item is used on the steel shaft's bottom face, just above the pillar placed
        // at POS.below().
        Block bracket = block("steel_bracket");
        bracket.asItem().useOn(new UseOnContext(level, TestGame.player(level), InteractionHand.MAIN_HAND, new ItemStack(bracket), hit(POS, Direction.DOWN)));
        // The bracketed steel shaft gets 4 extra length, and the steel bracket allows 2 adjacent
        // with a minimum distance of 3.
        assertEquals(4, BracketSupport.extraIfAnchored((KineticBlockEntity) level.getBlockEntity(POS)));
        assertEquals(2, BracketSupport.maxAdjacentFor(bracket));
        assertEquals(3, BracketSupport.minDistanceFor(bracket));
    }
}
