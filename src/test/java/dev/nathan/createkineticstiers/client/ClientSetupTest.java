/*
 * Client-side tests against the shared game. They cover item tooltips, how block entity renderers
 * and Flywheel visuals pick part models, the wrapping of baked blockstate models, and how a belt's
 * tier drives sprite choice and refreshes after sync. Most cases use the steel tier, fetched once
 * from BY_TIER, with a fresh client level per test. place() and draw() put a state into a level
 * and capture what its renderer draws, and models() reduces each drawn piece to a short model
 * name.
 */
package dev.nathan.createkineticstiers.client;

import static dev.nathan.createkineticstiers.create.KineticsTierBootstrap.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.content.kinetics.belt.*;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockModel;
import com.simibubi.create.foundation.model.ModelSwapper;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.*;
import dev.engine_room.flywheel.impl.visualization.VisualizationContextImpl;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.visualization.VisualizationHelper;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.*;
import java.lang.reflect.Field;
import java.util.*;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.catnip.render.SuperByteBuffer.Drawn;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;

class ClientSetupTest {
    /**
     * The asserts only check that this light value reaches every drawn piece unchanged.
     */
    static final int LIGHT = 0xF000F0;
    static TierBlocks steel;

    @BeforeAll
    static void boot() {
        TestGame.host();
        steel = BY_TIER.get("steel");
    }

    /**
     * Tooltip lines come back as translation keys with their arguments, so dropping the shared key
     * prefix leaves text such as "max_length(8)".
     */
    static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item), null, lines));
        return lines.stream().map(c -> c.getString().replace("create_kinetics_tiers.tooltip.", "")).toList();
    }

    @Test
    void tooltipsShowTierLimits() {
        // The path-to-ground flag changes the last bracket line, so it is saved and restored
        // around the test.
        boolean ground = VanillaLimitsConfig.requireBracketPathToGround();
        try {
            VanillaLimitsConfig.setRequireBracketPathToGround(false);
            assertEquals(List.of("max_length(8)", "max_stress(100)"), tooltip(steel.shaft().get().asItem()));
            assertEquals(List.of("max_stress(100)"), tooltip(steel.cogwheel().get().asItem()));
            assertEquals(List.of("max_belt_length(5)", "max_stress(100)"), tooltip(steel.belt().get()));
            // With the path to ground not required, the bracket tooltip ends in bracket_anchored.
            assertEquals(List.of("bracket_extra(4)", "bracket_max_adjacent(2)", "bracket_min_distance(3)", "bracket_anchored"),
                tooltip(steel.bracket().get().asItem()));
            // Create's own belt connector shows the vanilla limits from VanillaLimitsConfig
            // instead of tier values.
            assertEquals(List.of("max_belt_length(" + VanillaLimitsConfig.beltMaxLength() + ")",
                "max_stress(" + ClientSetup.formatSu(VanillaLimitsConfig.beltMaxStress()) + ")"), tooltip(AllItems.BELT_CONNECTOR.get()));
            VanillaLimitsConfig.setRequireBracketPathToGround(true);
            // Once the flag is on, only the last line is checked: it becomes
            // bracket_path_to_ground.
            assertEquals("bracket_path_to_ground", tooltip(steel.bracket().get().asItem()).getLast());
        } finally {
            VanillaLimitsConfig.setRequireBracketPathToGround(ground);
        }
    }

    static BlockEntity place(Level level, BlockPos pos, BlockState state) {
        // Flag 3 is Minecraft's usual notify-and-update flag; the block entity is read back from
        // the level after the block is set.
        level.setBlock(pos, state, 3);
        return level.getBlockEntity(pos);
    }

    @SuppressWarnings("unchecked")
    static List<Drawn> draw(BlockState state) {
        // Placed at x=1 because the large cog's rotation offset depends on position, as the
        // comment in the renderer test below notes.
        BlockEntity be = place(new Level(true), new BlockPos(1, 0, 0), state);
        // The renderer provider is looked up by the block entity's type in the host's registered
        // renderers.
        var provider = (BlockEntityRendererProvider<BlockEntity>) TestGame.host().renderers.getBlockEntityRenderers().get(be.getType());
        var source = new MultiBufferSource.BufferSource();
        provider.create(new BlockEntityRendererProvider.Context()).render(be, 0, new PoseStack(), source, LIGHT, 0);
        return SuperByteBuffer.drawnInto(source.getBuffer(RenderType.solid()));
    }

    static List<String> models(List<Drawn> drawn) {
        // Strips "block/steel_" and any part-family prefix, so a path such as
        // "block/steel_differential_ring" becomes "ring". A piece with no partial model is the
        // block's own model and reads "whole block".
        return drawn.stream().map(d -> d.partial() == null ? "whole block" : d.partial().modelLocation().getPath()
            .replaceAll("block/steel_(corner_shaft_|differential_|planetary_gearset_)?", "")).toList();
    }

    /**
     * Rotates about the block centre by translating there, turning, then translating back.
     */
    static Matrix4f centeredY(float degrees) {
        return new Matrix4f().translate(.5f, .5f, .5f).rotateY((float) Math.toRadians(degrees)).translate(-.5f, -.5f, -.5f);
    }

    @Test
    void renderersDrawTheTiersPartModels() {
        List<Drawn> cog = draw(steel.largeCogwheel().get().defaultBlockState());
        assertEquals(List.of("large_cogwheel_shaftless", "cogwheel_shaft"), models(cog));
        // at x=1 the wheel takes the large-cog offset (11.25°), the shaft its own (0°)
        assertTrue(cog.get(0).pose().equals(centeredY(11.25f), 1e-5f), () -> cog.get(0).pose().toString());
        // The shaft piece takes no offset, so its pose is the identity.
        assertTrue(cog.get(1).pose().equals(new Matrix4f(), 1e-5f));
        assertTrue(cog.stream().allMatch(d -> d.light() == LIGHT));

        assertEquals(List.of("coaxial_cogwheel"), models(draw(steel.coaxialCogwheel().get().defaultBlockState())));
        assertEquals(List.of("side", "side", "grip", "grip", "center", "gimbal", "gimbal"), models(draw(steel.cornerShaft().get().defaultBlockState())));
        // The differential draws seven pieces: ring, two side gears, then a gear and a shaft for
        // the control side and for the input side.
        assertEquals(List.of("ring", "east_gear", "west_gear", "control_gear", "control_shaft", "input_gear", "input_shaft"),
            models(draw(steel.differential().get().defaultBlockState())));

        List<Drawn> gearset = draw(steel.planetaryGearset().get().defaultBlockState());
        assertEquals(List.of("ring", "sun", "planet", "planet", "planet", "planet"), models(gearset));
        // the four planets turn alike, each pushed 0.390625 out to one side across the axis
        Vector3f centre = new Vector3f();
        // The four planets' mean translation serves as the gearset centre.
        gearset.subList(2, 6).forEach(p -> centre.add(p.pose().getTranslation(new Vector3f()).div(4)));
        Set<Direction> sides = new HashSet<>();
        for (Drawn planet : gearset.subList(2, 6)) {
            // Each planet's offset from the centre, divided by 0.390625, must have length 1 and
            // point to a different horizontal side.
            Vector3f step = planet.pose().getTranslation(new Vector3f()).sub(centre).div(0.390625f);
            sides.add(Direction.getNearest(step.x, step.y, step.z));
            assertEquals(1, step.length(), 1e-4);
        }
        assertEquals(Set.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST), sides);
    }

    @Test
    void tiersLackingModelsDrawNothingOfTheirs() {
        Properties props = Properties.ofFullCopy(AllBlocks.SHAFT.get());
        // A tier with no models of its own: the cogwheel falls back to the whole block model,
        // while the four block types in the loop draw nothing.
        assertEquals(List.of("whole block"), models(draw(new TieredCogWheelBlock("t9_none", true, props).defaultBlockState())));
        for (Block block : List.of(new TieredCoaxialCogWheelBlock("t9_none", false, props), new TieredCornerShaftBlock("t9_none", props),
                new TieredDifferentialBlock("t9_none", props), new TieredPlanetaryGearsetBlock("t9_none", props)))
            assertEquals(List.of(), draw(block.defaultBlockState()), block.getClass().getSimpleName());
    }

    static String model(VisualizationContextImpl.Recorded r) {
        return ((Models.Partial) r.model).partial().modelLocation().getPath().replace("block/steel_", "");
    }

    @Test
    @SuppressWarnings("unchecked")
    void visualGivesLargeCogwheelsALargeCogVisual() {
        // TIERED_KINETIC covers both cogwheels and shafts, so the visualizer must choose a visual
        // per block.
        var visualizer = (BlockEntityVisualizer<BlockEntity>) VisualizerRegistry.getVisualizer(TIERED_KINETIC.get());
        Level level = new Level(true);
        var ctx = new VisualizationContextImpl(new BlockPos(0, 0, 0));
        Visual visual = visualizer.createVisual(ctx, place(level, new BlockPos(1, 0, 0), steel.largeCogwheel().get().defaultBlockState()), 0);
        assertEquals("LargeCogVisual", visual.getClass().getSimpleName());
        assertEquals(List.of("large_cogwheel_shaftless", "cogwheel_shaft"), ctx.instances().stream().map(ClientSetupTest::model).toList());
        RotatingInstance shaft = (RotatingInstance) ctx.instances().get(1).instance;
        // The wheel starts with the large-cog offset of 11.25 at x=1, while the shaft's offset
        // after update is 0.
        assertEquals(11.25f, ((RotatingInstance) ctx.instances().get(0).instance).rotationOffset);
        visual.update(0);
        assertEquals(0f, shaft.rotationOffset);
        // Deleting the visual must mark every instance it created as deleted.
        visual.delete();
        assertTrue(ctx.instances().stream().allMatch(r -> r.deleted));

        int pos = 2;
        for (Block block : List.of(steel.cogwheel().get(), steel.shaft().get(), steel.shaftlessCogwheel().get(), steel.largeShaftlessCogwheel().get())) {
            var one = new VisualizationContextImpl(new BlockPos(0, 0, 0));
            visual = visualizer.createVisual(one, place(level, new BlockPos(pos++, 0, 0), block.defaultBlockState()), 0);
            assertEquals("SingleAxisRotatingVisual", visual.getClass().getSimpleName());
            // substring(6) drops "steel_", so each part gets one instance whose model is named
            // after the rest of its block path.
            assertEquals(List.of(BuiltInRegistries.BLOCK.getKey(block).getPath().substring(6)),
                one.instances().stream().map(ClientSetupTest::model).toList());
        }
    }

    @Test
    void blockstateModelsAreWrappedOnce() {
        Map<ModelResourceLocation, BakedModel> models = TestGame.host().models;
        // Every blockstate model of these four block lists must be wrapped in
        // BracketedKineticBlockModel exactly once, with no wrapper inside a wrapper.
        for (var list : List.of(ALL_BRACKETED_BLOCKS, ALL_COAXIAL_BLOCKS, ALL_CORNER_SHAFT_BLOCKS, ALL_DIFFERENTIAL_BLOCKS)) {
            assertFalse(list.isEmpty());
            for (var holder : list)
                for (ModelResourceLocation loc : ModelSwapper.getAllBlockStateModelLocations(holder.get()))
                    assertTrue(models.get(loc) instanceof BracketedKineticBlockModel m && !(m.getOriginalModel() instanceof BracketedKineticBlockModel), loc::toString);
        }
        // Create's own shaft models must stay unwrapped.
        ModelSwapper.getAllBlockStateModelLocations(AllBlocks.SHAFT.get())
            .forEach(loc -> assertFalse(models.get(loc) instanceof BracketedKineticBlockModel));

        // a second bake leaves wrapped models as they are and adds none that are missing
        Map<ModelResourceLocation, BakedModel> again = new HashMap<>(models);
        // One steel shaft location is removed from a copy of the models before baking the copy
        // again.
        ModelResourceLocation gone = ModelSwapper.getAllBlockStateModelLocations(steel.shaft().get()).getFirst();
        again.remove(gone);
        TestGame.host().modBus.post(new ModelEvent.ModifyBakingResult(again));
        assertFalse(again.containsKey(gone));
        // Entries that were already wrapped must come back as the very same objects.
        again.forEach((loc, model) -> assertSame(models.get(loc), model));
    }

    static BeltBlockEntity belt(Level level, String tier) {
        // The belt sits at (0, 1, 0), and its tier is set directly through the accessor.
        BeltBlockEntity be = (BeltBlockEntity) place(level, new BlockPos(0, 1, 0), AllBlocks.BELT.getDefaultState());
        BeltTier.BeltTierAccess.setTierId(be, tier);
        return be;
    }

    @SuppressWarnings("unchecked")
    static String currentTier() {
        try {
            // CURRENT_TIER is a private ThreadLocal, so reflection reads the value held by this
            // thread.
            Field field = BeltSpriteShifts.class.getDeclaredField("CURRENT_TIER");
            field.setAccessible(true);
            return ((ThreadLocal<String>) field.get(null)).get();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void beltVisualPushesAndPopsTheTier() {
        BeltBlockEntity be = belt(new Level(true), "steel");
        List<String> seen = new ArrayList<>();
        var inner = new VisualizationContextImpl(new BlockPos(0, 0, 0));
        VisualizationContext ctx = new VisualizationContext() {
            public InstancerProvider instancerProvider() {
                // Records the tier that is active while the visual asks for its instancer
                // provider.
                seen.add(currentTier());
                return inner;
            }

            public Vec3i renderOrigin() {
                return inner.renderOrigin();
            }
        };
        BeltVisual visual = new BeltVisual(ctx, be, 0);
        assertEquals(List.of("steel"), seen);
        // The tier is set only while the visual is built and is cleared afterwards, and update
        // leaves it clear.
        assertNull(currentTier());
        visual.update(0);
        assertNull(currentTier());
    }

    @Test
    void clientSyncChangingTheTierRefreshesTheBeltVisual() {
        Level level = new Level(true);
        BeltBlockEntity be = belt(level, "steel");
        CompoundTag tag = new CompoundTag();
        // A client read of the belt's own written data does not change the tier. The non-client
        // reads that follow, even of the "copper" tag, must queue no visual update and request no
        // model data.
        be.write(tag, null, true);
        be.read(tag, null, true);
        be.read(tag, null, false);
        tag.putString("CreateKineticsTiersBelt", "copper");
        be.read(tag, null, false);
        assertEquals(0, Collections.frequency(VisualizationHelper.queuedUpdates(), be), "unchanged or non-client reads refresh nothing");
        assertEquals(0, be.getModelDataUpdateRequests());

        // Set back to steel so that the client read below sees a real change to copper.
        BeltTier.BeltTierAccess.setTierId(be, "steel");
        int before = level.getBlockUpdates().size();
        be.read(tag, null, true);
        assertEquals("copper", BeltTier.tierIdFor(be));
        assertEquals(1, Collections.frequency(VisualizationHelper.queuedUpdates(), be));
        assertEquals(1, be.getModelDataUpdateRequests());
        // The change adds exactly one block update, with flag 16 and the same state on both sides.
        assertEquals(List.of(new Level.BlockUpdate(be.getBlockPos(), be.getBlockState(), be.getBlockState(), 16)),
            level.getBlockUpdates().subList(before, level.getBlockUpdates().size()));

        BeltBlockEntity virtual = belt(new Level(true), "steel");
        virtual.markVirtual();
        // A virtual belt, unlike the one above, queues no visual update after the same client
        // read.
        virtual.read(tag, null, true);
        assertEquals(0, Collections.frequency(VisualizationHelper.queuedUpdates(), virtual));
    }
}
