/*
 * Builds the client-side rendering and tooltips for the tiered kinetic blocks. register reads
 * every tier definition and creates the partial models for each enabled part, keyed by tier id,
 * before any model baking. It then hooks four listeners: blockstate-model wrapping at bake time, a
 * Flywheel visualizer, fallback block entity renderers, and item tooltips. The visual factory and
 * the renderers look up the block's tier id in the per-part maps and fall back to another model or
 * to the superclass rendering when an entry is missing. The maps are filled only in register, so
 * every later lookup reads partials created before baking.
 */
package dev.nathan.createkineticstiers.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockModel;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import com.simibubi.create.foundation.model.ModelSwapper;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.BracketSupport;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler;
import dev.nathan.createkineticstiers.create.KineticsTierBootstrap;
import dev.nathan.createkineticstiers.create.TieredBeltConnectorItem;
import dev.nathan.createkineticstiers.create.TieredCoaxialCogWheelBlock;
import dev.nathan.createkineticstiers.create.TieredCogWheelBlock;
import dev.nathan.createkineticstiers.create.TieredCornerShaftBlock;
import dev.nathan.createkineticstiers.create.TieredDifferentialBlock;
import dev.nathan.createkineticstiers.create.TieredPlanetaryGearsetBlock;
import dev.nathan.createkineticstiers.create.TieredShaftBlock;
import dev.nathan.createkineticstiers.create.TieredShaftlessCogWheelBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Client-side wiring for the tiered kinetic blocks: per-tier partial models,
 * block entity renderers, Flywheel visuals, blockstate model wrapping and
 * item tooltips.
 */
public final class ClientSetup {

    /** Tier id -> shaft partial model. Populated for tiers with a shaft enabled. */
    private static final Map<String, PartialModel> SHAFT = new HashMap<>();
    /** Tier id -> cogwheel partial model. Populated for tiers with a cogwheel enabled. */
    private static final Map<String, PartialModel> COGWHEEL = new HashMap<>();
    /** Tier id -> large shaftless cogwheel partial model. */
    private static final Map<String, PartialModel> LARGE_SHAFTLESS = new HashMap<>();
    /** Tier id -> cogwheel shaft partial model (for large cogwheels with shaft). */
    private static final Map<String, PartialModel> COG_SHAFT = new HashMap<>();
    /** Tier id -> shaftless cogwheel partial model. */
    private static final Map<String, PartialModel> SHAFTLESS = new HashMap<>();
    /** Tier id -> standalone large shaftless cogwheel partial model. */
    private static final Map<String, PartialModel> LARGE_SHAFTLESS_STANDALONE = new HashMap<>();
    /** Tier id -> coaxial cogwheel partial model. */
    private static final Map<String, PartialModel> COAXIAL = new HashMap<>();
    /** Tier id -> large coaxial cogwheel partial model. */
    private static final Map<String, PartialModel> LARGE_COAXIAL = new HashMap<>();
    /** Tier id -> corner shaft part models. */
    private static final Map<String, PartialModel> CORNER_CENTER = new HashMap<>();
    /**
     * Filled in the same branch as CORNER_CENTER, so all four corner maps have the same keys.
     */
    private static final Map<String, PartialModel> CORNER_SIDE = new HashMap<>();
    private static final Map<String, PartialModel> CORNER_GRIP = new HashMap<>();
    private static final Map<String, PartialModel> CORNER_GIMBAL = new HashMap<>();
    /** Tier id -> differential part models. */
    private static final Map<String, PartialModel> DIFFERENTIAL_RING = new HashMap<>();
    /**
     * Filled in the same branch as DIFFERENTIAL_RING, so all seven differential maps have the same
     * keys.
     */
    private static final Map<String, PartialModel> DIFFERENTIAL_INPUT_GEAR = new HashMap<>();
    private static final Map<String, PartialModel> DIFFERENTIAL_CONTROL_GEAR = new HashMap<>();
    private static final Map<String, PartialModel> DIFFERENTIAL_EAST_GEAR = new HashMap<>();
    private static final Map<String, PartialModel> DIFFERENTIAL_WEST_GEAR = new HashMap<>();
    private static final Map<String, PartialModel> DIFFERENTIAL_INPUT_SHAFT = new HashMap<>();
    private static final Map<String, PartialModel> DIFFERENTIAL_CONTROL_SHAFT = new HashMap<>();
    /** Tier id -> planetary gearset part models. */
    private static final Map<String, PartialModel> PLANETARY_RING = new HashMap<>();
    /**
     * Filled in the same branch as PLANETARY_RING, so all three planetary maps have the same keys.
     */
    private static final Map<String, PartialModel> PLANETARY_SUN = new HashMap<>();
    private static final Map<String, PartialModel> PLANETARY_PLANET = new HashMap<>();
    /** Shaft item id -> render model for the shaft inserted into a coaxial cogwheel. */
    private static final Map<ResourceLocation, PartialModel> INSERTED_SHAFT = new HashMap<>();
    /** Stock shaft model (used when a vanilla Create shaft is inserted). */
    private static final PartialModel CREATE_SHAFT = PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/shaft"));

    private ClientSetup() {
    }

    /**
     * Must run before model baking, because a partial created afterwards is never baked. For each
     * tier, each part section that is non-null and enabled adds a model keyed by the tier id. For
     * example, a tier "iron" with its shaft enabled maps "iron" to
     * "create_kinetics_tiers:block/iron_shaft".
     */
    public static void register(IEventBus modBus) {
        for (KineticsTierDefinition tier : KineticsTierRegistry.all()) {
            String id = tier.id();
            // A missing or disabled section adds no entry, so later lookups for that tier return
            // null and take their fallback paths.
            if (tier.shaft() != null && tier.shaft().enabled())
                SHAFT.put(id, partial("block/" + id + "_shaft"));
            if (tier.cogwheel() != null && tier.cogwheel().enabled())
                COGWHEEL.put(id, partial("block/" + id + "_cogwheel"));
            // A large cogwheel stores two partials: the wheel without a shaft, and the shaft
            // alone, which is drawn and rotated separately.
            if (tier.largeCogwheel() != null && tier.largeCogwheel().enabled()) {
                LARGE_SHAFTLESS.put(id, partial("block/" + id + "_large_cogwheel_shaftless"));
                COG_SHAFT.put(id, partial("block/" + id + "_cogwheel_shaft"));
            }
            if (tier.shaftlessCogwheel() != null && tier.shaftlessCogwheel().enabled())
                SHAFTLESS.put(id, partial("block/" + id + "_shaftless_cogwheel"));
            if (tier.largeShaftlessCogwheel() != null && tier.largeShaftlessCogwheel().enabled())
                LARGE_SHAFTLESS_STANDALONE.put(id, partial("block/" + id + "_large_shaftless_cogwheel"));
            if (tier.coaxialCogwheel() != null && tier.coaxialCogwheel().enabled())
                COAXIAL.put(id, partial("block/" + id + "_coaxial_cogwheel"));
            if (tier.largeCoaxialCogwheel() != null && tier.largeCoaxialCogwheel().enabled())
                LARGE_COAXIAL.put(id, partial("block/" + id + "_large_coaxial_cogwheel"));
            if (tier.cornerShaft() != null && tier.cornerShaft().enabled()) {
                CORNER_CENTER.put(id, partial("block/" + id + "_corner_shaft_center"));
                CORNER_SIDE.put(id, partial("block/" + id + "_corner_shaft_side"));
                CORNER_GRIP.put(id, partial("block/" + id + "_corner_shaft_grip"));
                CORNER_GIMBAL.put(id, partial("block/" + id + "_corner_shaft_gimbal"));
            }
            if (tier.differential() != null && tier.differential().enabled()) {
                DIFFERENTIAL_RING.put(id, partial("block/" + id + "_differential_ring"));
                DIFFERENTIAL_INPUT_GEAR.put(id, partial("block/" + id + "_differential_input_gear"));
                DIFFERENTIAL_CONTROL_GEAR.put(id, partial("block/" + id + "_differential_control_gear"));
                DIFFERENTIAL_EAST_GEAR.put(id, partial("block/" + id + "_differential_east_gear"));
                DIFFERENTIAL_WEST_GEAR.put(id, partial("block/" + id + "_differential_west_gear"));
                DIFFERENTIAL_INPUT_SHAFT.put(id, partial("block/" + id + "_differential_input_shaft"));
                DIFFERENTIAL_CONTROL_SHAFT.put(id, partial("block/" + id + "_differential_control_shaft"));
            }
            if (tier.planetaryGearset() != null && tier.planetaryGearset().enabled()) {
                PLANETARY_RING.put(id, partial("block/" + id + "_planetary_gearset_ring"));
                PLANETARY_SUN.put(id, partial("block/" + id + "_planetary_gearset_sun"));
                PLANETARY_PLANET.put(id, partial("block/" + id + "_planetary_gearset_planet"));
            }
        }
        // These three are mod-bus lifecycle and client events. The tooltip listener below goes on
        // the game bus, where ItemTooltipEvent is posted.
        modBus.addListener(ClientSetup::onClientSetup);
        modBus.addListener(ClientSetup::registerRenderers);
        // Lowest priority so the wrapping sees the final baked models.
        modBus.addListener(EventPriority.LOWEST, ClientSetup::onModelBake);
        NeoForge.EVENT_BUS.addListener(ClientSetup::onTooltip);
    }

    /**
     * Every partial created here lives in the mod's own namespace and gets the same path that
     * register built.
     */
    private static PartialModel partial(String modelPath) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_kinetics_tiers", modelPath));
    }

    /**
     * Wraps every blockstate model of the tiered kinetic blocks in Create's
     * {@link BracketedKineticBlockModel}.
     */
    private static void onModelBake(ModelEvent.ModifyBakingResult event) {
        // The map is edited in place, so each put replaces the baked model the game will use for
        // that location.
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        // Sums the replacement counts of the four block lists. Planetary gearset blocks are not
        // part of this wrapping.
        int swapped = wrapBracketed(models, KineticsTierBootstrap.ALL_BRACKETED_BLOCKS)
                + wrapBracketed(models, KineticsTierBootstrap.ALL_COAXIAL_BLOCKS)
                + wrapBracketed(models, KineticsTierBootstrap.ALL_CORNER_SHAFT_BLOCKS)
                + wrapBracketed(models, KineticsTierBootstrap.ALL_DIFFERENTIAL_BLOCKS);
        if (swapped > 0)
            CreateKineticsTiersMod.LOGGER.info("Wrapped {} tiered kinetic blockstate models for kinetic rendering", swapped);
    }

    /**
     * For each block, visits the model location of every one of its blockstates and wraps each
     * present, unwrapped model. It returns how many it replaced. For example, a block with three
     * axis states, one of them already wrapped, adds 2. Because already wrapped models are
     * skipped, running it twice wraps nothing more.
     */
    private static int wrapBracketed(Map<ModelResourceLocation, BakedModel> models, List<DeferredHolder<Block, ? extends Block>> blocks) {
        int swapped = 0;
        for (var holder : blocks) {
            for (ModelResourceLocation location : ModelSwapper.getAllBlockStateModelLocations(holder.get())) {
                BakedModel current = models.get(location);
                // Missing or already wrapped -> leave untouched.
                if (current == null || current instanceof BracketedKineticBlockModel)
                    continue;
                models.put(location, new BracketedKineticBlockModel(current));
                swapped++;
            }
        }
        return swapped;
    }

    /**
     * enqueueWork defers the visualizer setup to the main client thread.
     */
    private static void onClientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Uses the same guard as registerRenderers, so the visualizer and the fallback
            // renderer are installed together or not at all.
            if (KineticsTierBootstrap.TIERED_KINETIC == null || KineticsTierBootstrap.ALL_BRACKETED_BLOCKS.isEmpty()) {
                return;
            }
            // Every block entity of this type is visualized through createVisual.
            SimpleBlockEntityVisualizer.builder(KineticsTierBootstrap.TIERED_KINETIC.get())
                    .factory(ClientSetup::createVisual)
                    .apply();
        });
    }

    /**
     * Each renderer is registered only if its block entity type holder exists. The renderer
     * lambdas capture the maps themselves, which register has already filled.
     */
    private static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        if (KineticsTierBootstrap.TIERED_KINETIC != null && !KineticsTierBootstrap.ALL_BRACKETED_BLOCKS.isEmpty()) {
            event.registerBlockEntityRenderer(KineticsTierBootstrap.TIERED_KINETIC.get(), TieredKineticRenderer::new);
        }
        if (KineticsTierBootstrap.TIERED_COAXIAL != null) {
            event.registerBlockEntityRenderer(KineticsTierBootstrap.TIERED_COAXIAL.get(), CoaxialRenderer::new);
        }
        if (KineticsTierBootstrap.TIERED_PLANETARY != null) {
            event.registerBlockEntityRenderer(KineticsTierBootstrap.TIERED_PLANETARY.get(),
                    ctx -> new TieredPlanetaryGearsetRenderer(ctx, PLANETARY_RING, PLANETARY_SUN, PLANETARY_PLANET));
        }
        if (KineticsTierBootstrap.TIERED_CORNER_SHAFT != null) {
            event.registerBlockEntityRenderer(KineticsTierBootstrap.TIERED_CORNER_SHAFT.get(),
                    ctx -> new TieredCornerShaftRenderer(ctx, CORNER_CENTER, CORNER_SIDE, CORNER_GRIP, CORNER_GIMBAL));
        }
        if (KineticsTierBootstrap.TIERED_DIFFERENTIAL != null) {
            event.registerBlockEntityRenderer(KineticsTierBootstrap.TIERED_DIFFERENTIAL.get(),
                    ctx -> new TieredDifferentialRenderer(ctx, DIFFERENTIAL_RING, DIFFERENTIAL_INPUT_GEAR,
                            DIFFERENTIAL_CONTROL_GEAR, DIFFERENTIAL_EAST_GEAR, DIFFERENTIAL_WEST_GEAR,
                            DIFFERENTIAL_INPUT_SHAFT, DIFFERENTIAL_CONTROL_SHAFT));
        }
    }

    /**
     * Tries the cases in order and returns the first one whose tier model exists. Shaftless
     * cogwheels pick the large or small standalone model. A large tiered cog needs both its wheel
     * and shaft partials. Otherwise a plain cogwheel or shaft uses its tier's model.
     */
    private static BlockEntityVisual<? super BracketedKineticBlockEntity> createVisual(VisualizationContext ctx, BracketedKineticBlockEntity be, float partialTick) {
        Block block = be.getBlockState().getBlock();

        // Shaftless cogwheels with tier-specific models
        if (block instanceof TieredShaftlessCogWheelBlock shaftlessCog) {
            PartialModel model = shaftlessCog.isLargeCog()
                    ? LARGE_SHAFTLESS_STANDALONE.get(shaftlessCog.tierId())
                    : SHAFTLESS.get(shaftlessCog.tierId());
            if (model != null)
                return new SingleAxisRotatingVisual(ctx, be, partialTick, Models.partial(model));
        }

        // Large cogwheel with tier-specific models
        if (block instanceof TieredCogWheelBlock cogWheel && cogWheel.isLargeCog()) {
            PartialModel largeWheel = LARGE_SHAFTLESS.get(cogWheel.tierId());
            PartialModel shaftModel = COG_SHAFT.get(cogWheel.tierId());
            if (largeWheel != null && shaftModel != null) {
                return new LargeCogVisual(ctx, be, partialTick, largeWheel, shaftModel);
            }
        }

        // Regular cogwheels & shafts with tier-specific models
        PartialModel model = null;
        if (block instanceof TieredCogWheelBlock cogWheel) {
            model = COGWHEEL.get(cogWheel.tierId());
        } else if (block instanceof TieredShaftBlock shaft) {
            model = SHAFT.get(shaft.tierId());
        }

        // Falls back to an arbitrary entry of SHAFT, or of COGWHEEL when SHAFT is empty, since
        // HashMap order is unspecified. At least one of the two maps must hold an entry for next()
        // to succeed.
        if (model == null) {
            model = SHAFT.isEmpty() ? COGWHEEL.values().iterator().next() : SHAFT.values().iterator().next();
        }

        return new SingleAxisRotatingVisual(ctx, be, partialTick, Models.partial(model));
    }

    /** Shaft item registry id -> part model, resolved once and cached. Our own
     *  tier shafts map to their tier model; anything else, and no item id, to
     *  the stock shaft. */
    private static PartialModel shaftPartialFor(ResourceLocation shaftItemId) {
        // A null id gives the stock shaft without touching the cache. Any other id is resolved
        // once, and its result is kept in INSERTED_SHAFT for later frames.
        if (shaftItemId == null)
            return CREATE_SHAFT;
        return INSERTED_SHAFT.computeIfAbsent(shaftItemId, id -> {
            if ("create_kinetics_tiers".equals(id.getNamespace()) && id.getPath().endsWith("_shaft")) {
                // Removes the "_shaft" suffix. For example, "create_kinetics_tiers:iron_shaft" has
                // the path "iron_shaft", which becomes the tier id "iron", looked up in SHAFT.
                String tierId = id.getPath().substring(0, id.getPath().length() - "_shaft".length());
                PartialModel tier = SHAFT.get(tierId);
                // A tier whose shaft is disabled has no SHAFT entry and falls through to the
                // stock shaft below.
                if (tier != null)
                    return tier;
            }
            // Create's shaft draws the stock shaft. A partial made now, after baking, would never
            // be baked, so any other item draws it too.
            return CREATE_SHAFT;
        });
    }

    private static <T extends KineticBlockEntity> BlockEntityVisual<? super T> rotatingFromMap(
            VisualizationContext ctx, T be, float partialTick, Map<String, PartialModel> models, String tierId) {
        PartialModel model = tierId == null ? null : models.get(tierId);
        if (model == null && !models.isEmpty())
            model = models.values().iterator().next();
        if (model == null)
            model = SHAFT.values().stream().findFirst().orElseGet(() -> COGWHEEL.values().iterator().next());
        return new SingleAxisRotatingVisual(ctx, be, partialTick, Models.partial(model));
    }

    private static String tierIdOf(Block block) {
        if (block instanceof TieredCornerShaftBlock cs) return cs.tierId();
        if (block instanceof TieredDifferentialBlock d) return d.tierId();
        if (block instanceof TieredPlanetaryGearsetBlock pg) return pg.tierId();
        return null;
    }

    /** Fallback renderer for the tiered shafts and cogwheels when Flywheel visualization is unavailable. */
    public static final class TieredKineticRenderer extends KineticBlockEntityRenderer<BracketedKineticBlockEntity> {
        /**
         * Only used when Flywheel visualization is off for the level. Otherwise the visual built
         * by createVisual draws the block.
         */
        public TieredKineticRenderer(BlockEntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        protected void renderSafe(BracketedKineticBlockEntity be, float partialTicks, com.mojang.blaze3d.vertex.PoseStack ms,
                net.minecraft.client.renderer.MultiBufferSource buffer, int light, int overlay) {
            // Returning early avoids drawing the block a second time on top of the Flywheel
            // visual.
            if (VisualizationManager.supportsVisualization(be.getLevel())) {
                return;
            }
            BlockState state = be.getBlockState();
            Block block = state.getBlock();
            // Used only as a gate. A block with no tier model for its kind is drawn by the
            // superclass default.
            PartialModel expected = resolveBracketedPartial(state, block);
            if (expected == null) {
                super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
                return;
            }
            // A large tiered cog renders its own wheel plus a separately rotated shaft.
            if (block instanceof TieredCogWheelBlock cog && cog.isLargeCog()) {
                PartialModel largeWheel = LARGE_SHAFTLESS.get(cog.tierId());
                PartialModel shaftModel = COG_SHAFT.get(cog.tierId());
                if (largeWheel != null && shaftModel != null) {
                    VertexConsumer vb = buffer.getBuffer(RenderType.solid());
                    var axis = KineticBlockEntityRenderer.getRotationAxisOf(be);
                    // Orients the vertical-built partials toward the positive end of the rotation
                    // axis, for example EAST for an X-axis cog.
                    Direction facing = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);

                    SuperByteBuffer wheelBuffer = CachedBuffers.partialFacingVertical(largeWheel, state, facing);
                    // The wheel takes the block entity's own rotation angle.
                    renderRotatingBuffer(be, wheelBuffer, ms, vb, light);

                    // The shaft uses Create's large-cog shaft angle, not the wheel's angle.
                    // kineticRotationTransform then applies it along the same axis.
                    float angle = BracketedKineticBlockEntityRenderer.getAngleForLargeCogShaft(be, axis);
                    SuperByteBuffer shaftBuffer = CachedBuffers.partialFacingVertical(shaftModel, state, facing);
                    kineticRotationTransform(shaftBuffer, be, axis, angle, light);
                    shaftBuffer.renderInto(ms, vb);
                    return;
                }
            }
            super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        }

        /**
         * Checks shaftless cogwheels before regular cogwheels and shafts. It returns null for any
         * other block, or when the tier has no entry in the chosen map.
         */
        private static PartialModel resolveBracketedPartial(BlockState state, Block block) {
            if (block instanceof TieredShaftlessCogWheelBlock shaftlessCog) {
                return shaftlessCog.isLargeCog()
                        ? LARGE_SHAFTLESS_STANDALONE.get(shaftlessCog.tierId())
                        : SHAFTLESS.get(shaftlessCog.tierId());
            }
            if (block instanceof TieredCogWheelBlock cog) {
                return cog.isLargeCog()
                        ? LARGE_SHAFTLESS.get(cog.tierId())
                        : COGWHEEL.get(cog.tierId());
            }
            if (block instanceof TieredShaftBlock shaft) {
                return SHAFT.get(shaft.tierId());
            }
            return null;
        }
    }

    /**
     * Renderer for coaxial cogwheels. The wheel and the inserted shaft are
     * rendered as separate parts, each rotated by its own part's speed.
     */
    private static final class CoaxialRenderer extends SafeBlockEntityRenderer<TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity> {
        private CoaxialRenderer(BlockEntityRendererProvider.Context context) {
        }

        @Override
        protected void renderSafe(TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity be, float partialTicks, com.mojang.blaze3d.vertex.PoseStack ms,
                net.minecraft.client.renderer.MultiBufferSource buffer, int light, int overlay) {
            BlockState state = be.getBlockState();
            // Draws nothing unless the state's block is a tiered coaxial cogwheel, because the
            // axis property and tier id below depend on it.
            if (!(state.getBlock() instanceof TieredCoaxialCogWheelBlock coaxial)) {
                return;
            }
            // A missing tier entry skips drawing both the wheel and the shaft.
            PartialModel model = coaxial.isLargeCog() ? LARGE_COAXIAL.get(coaxial.tierId()) : COAXIAL.get(coaxial.tierId());
            if (model == null) {
                return;
            }
            var axis = state.getValue(TieredCoaxialCogWheelBlock.AXIS);
            Direction facing = Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
            // Both parts write into the solid layer.
            com.mojang.blaze3d.vertex.VertexConsumer vb = buffer.getBuffer(net.minecraft.client.renderer.RenderType.solid());

            // The wheel and shaft are separate kinetic parts, so each gets its own angle from its
            // own speed. Both use the host block entity's position, so the position-based angle
            // offset is the same for both. A null part is skipped.
            var wheel = be.cogPart();
            if (wheel != null) {
                SuperByteBuffer wheelBuffer = CachedBuffers.partialFacingVertical(model, state, facing);
                float wheelAngle = KineticBlockEntityRenderer.getAngleForBe(wheel, be.getBlockPos(), axis);
                KineticBlockEntityRenderer.kineticRotationTransform(wheelBuffer, wheel, axis, wheelAngle, light);
                wheelBuffer.renderInto(ms, vb);
            }
            var shaft = be.shaftPart();
            if (shaft != null) {
                // The shaft part is drawn with the model of the inserted shaft item.
                PartialModel shaftModel = shaftPartialFor(be.insertedShaft());
                // Same facing as the wheel, so the shaft lines up with the wheel's axis.
                SuperByteBuffer shaftBuffer = CachedBuffers.partialFacingVertical(shaftModel, state, facing);
                float shaftAngle = KineticBlockEntityRenderer.getAngleForBe(shaft, be.getBlockPos(), axis);
                KineticBlockEntityRenderer.kineticRotationTransform(shaftBuffer, shaft, axis, shaftAngle, light);
                shaftBuffer.renderInto(ms, vb);
            }
        }
    }

    /** Kinetic renderer that swaps in the tier's partial model for the block's tier id. */
    private static final class TieredPartialRenderer<T extends KineticBlockEntity> extends KineticBlockEntityRenderer<T> {
        private final Map<String, PartialModel> models;

        private TieredPartialRenderer(BlockEntityRendererProvider.Context context, Map<String, PartialModel> models) {
            super(context);
            this.models = models;
        }

        @Override
        protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
            String tierId = tierIdOf(state.getBlock());
            PartialModel model = tierId == null ? null : models.get(tierId);
            if (model == null)
                return super.getRotatedModel(be, state);
            return CachedBuffers.partialFacingVertical(model, state,
                    Direction.fromAxisAndDirection(KineticBlockEntityRenderer.getRotationAxisOf(be), Direction.AxisDirection.POSITIVE));
        }
    }

    /** Flywheel visual for a large tiered cogwheel: the wheel plus an extra
     *  rotating instance for its shaft. */
    private static final class LargeCogVisual extends SingleAxisRotatingVisual<BracketedKineticBlockEntity> {
        /**
         * Extra rotating instance owned by this visual. It is kept up to date in update and
         * updateLight and released in _delete.
         */
        private final RotatingInstance additionalShaft;

        private LargeCogVisual(VisualizationContext context, BracketedKineticBlockEntity blockEntity, float partialTick,
                PartialModel wheel, PartialModel shaftModel) {
            // The superclass instance draws the large wheel. The shaft needs its own instance
            // because its rotation offset differs from the wheel's.
            super(context, blockEntity, partialTick, Models.partial(wheel));
            var axis = KineticBlockEntityRenderer.getRotationAxisOf(blockEntity);
            // The shaft instance is created from the ROTATING instance type. It is turned to the
            // axis, reads its speed from the block entity, takes Create's shaft angle offset for
            // this position, and is placed at the visual position. setChanged marks it for upload.
            this.additionalShaft = instancerProvider().instancer(AllInstanceTypes.ROTATING, Models.partial(shaftModel)).createInstance();
            this.additionalShaft.rotateToFace(axis).setup(blockEntity)
                    .setRotationOffset(BracketedKineticBlockEntityRenderer.getShaftAngleOffset(axis, this.pos))
                    .setPosition(this.getVisualPosition())
                    .setChanged();
        }

        @Override
        public void update(float partialTick) {
            // After the wheel updates, the shaft re-reads the speed and offset so both parts
            // follow changes to the block entity.
            super.update(partialTick);
            this.additionalShaft.setup(this.blockEntity).setRotationOffset(BracketedKineticBlockEntityRenderer.getShaftAngleOffset(this.rotationAxis(), this.pos)).setChanged();
        }

        @Override
        public void updateLight(float partialTick) {
            super.updateLight(partialTick);
            // Gives the shaft instance the same light as the wheel.
            this.relight(this.additionalShaft);
        }

        @Override
        protected void _delete() {
            super._delete();
            // Deletes the extra instance together with the wheel, so the shaft is not left drawn
            // after this visual is removed.
            this.additionalShaft.delete();
        }
    }

    /**
     * Adds two independent sets of lines: bracket details for block items with extra bracket
     * length, then length and stress limits from the first source that resolves.
     */
    private static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        java.util.List<net.minecraft.network.chat.Component> tooltip = event.getToolTip();

        // Bracket tooltips (extra length + max adjacent + min distance + anchor behavior).
        if (stack.getItem() instanceof net.minecraft.world.item.BlockItem blockItem) {
            // An extra length of zero or less skips every bracket line. After the extra-length
            // line, max adjacent and min distance are shown only when positive, the anchored line
            // is always shown, and the path-to-ground line depends on the config flag.
            int extra = BracketSupport.extraLengthFor(blockItem.getBlock());
            if (extra > 0) {
                tooltip.add(net.minecraft.network.chat.Component.translatable(
                        "create_kinetics_tiers.tooltip.bracket_extra", extra)
                        .withColor(0xAAAAAA));
                int maxAdj = BracketSupport.maxAdjacentFor(blockItem.getBlock());
                if (maxAdj > 0) {
                    tooltip.add(net.minecraft.network.chat.Component.translatable(
                            "create_kinetics_tiers.tooltip.bracket_max_adjacent", maxAdj)
                            .withColor(0xAAAAAA));
                }
                int minDist = BracketSupport.minDistanceFor(blockItem.getBlock());
                if (minDist > 0) {
                    tooltip.add(net.minecraft.network.chat.Component.translatable(
                            "create_kinetics_tiers.tooltip.bracket_min_distance", minDist)
                            .withColor(0xAAAAAA));
                }
                tooltip.add(net.minecraft.network.chat.Component.translatable(
                        "create_kinetics_tiers.tooltip.bracket_anchored")
                        .withColor(0x888888));
                if (VanillaLimitsConfig.requireBracketPathToGround()) {
                    tooltip.add(net.minecraft.network.chat.Component.translatable(
                            "create_kinetics_tiers.tooltip.bracket_path_to_ground")
                            .withColor(0x888888));
                }
            }
        }

        // Tries a tiered belt connector first, then any block item, then Create's belt connector
        // by registry id. If none of them returned limits, it tries the generic item lookup.
        KineticsLimitHandler.Limits limits = null;

        if (stack.getItem() instanceof TieredBeltConnectorItem connector) {
            limits = KineticsLimitHandler.resolveLimitsForItem(connector);
        } else if (stack.getItem() instanceof net.minecraft.world.item.BlockItem blockItem) {
            limits = KineticsLimitHandler.resolveLimitsForBlock(blockItem.getBlock());
        } else if (net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("create:belt_connector")) {
            limits = new KineticsLimitHandler.Limits(VanillaLimitsConfig.beltMaxLength(), VanillaLimitsConfig.beltMaxStress(), true);
        }

        if (limits == null) {
            limits = KineticsLimitHandler.resolveLimitsForItem(stack.getItem());
        }

        // With no limits from any source, no limit lines are added.
        if (limits == null) return;

        // Each limit adds a line only when it is positive, so zero means no line rather than a
        // limit of zero.
        if (limits.maxLength() > 0) {
            tooltip.add(net.minecraft.network.chat.Component.translatable(
                    limits.belt() ? "create_kinetics_tiers.tooltip.max_belt_length" : "create_kinetics_tiers.tooltip.max_length", limits.maxLength())
                    .withColor(0xAAAAAA));
        }
        if (limits.maxStress() > 0f) {
            tooltip.add(net.minecraft.network.chat.Component.translatable(
                    "create_kinetics_tiers.tooltip.max_stress", formatSu(limits.maxStress()))
                    .withColor(0xAAAAAA));
        }
    }

    /** "1024" when whole, "1.5" otherwise. */
    static String formatSu(float value) {
        // 1024f equals (int) 1024, so the result is "1024". For 1.5f, (int) gives 1, which
        // differs, so "%.1f" gives "1.5". Format uses the default locale, so the decimal separator
        // can vary, and 1.25f rounds to "1.3".
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
