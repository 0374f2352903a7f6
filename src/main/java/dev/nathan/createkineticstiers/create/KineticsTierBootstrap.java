/*
 * Registers the tiered kinetic blocks, their items, shared block-entity types and one creative tab
 * under the create_kinetics_tiers namespace. register walks every tier from KineticsTierRegistry
 * and calls registerTier for any tier with at least one enabled part. registerTier queues a block
 * and item for each enabled part, adds each block holder to the list for its block-entity kind,
 * and records the tier's holders in BY_TIER. register then queues one block-entity type for each
 * non-empty list, builds the tab from BY_TIER, and attaches all four deferred registers to the bus
 * last, once every entry is queued.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.decoration.bracket.BracketBlockItem;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogwheelBlockItem;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.compat.PetrolparkAvailability;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers blocks / items / block entities for every tier declared in the
 * {@link KineticsTierRegistry}.
 *
 * <p>Add-on blocks (coaxial, shaftless, corner shaft, differential, planetary
 * gearset) are only registered when enabled for the tier and
 * {@link PetrolparkAvailability#present()} reports the add-on as available.</p>
 */
public final class KineticsTierBootstrap {

    /**
     * The four registers share one namespace and only collect suppliers until they are attached to
     * the bus at the end of register; nothing is constructed before the registry events fire.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("create_kinetics_tiers");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("create_kinetics_tiers");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_kinetics_tiers");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_kinetics_tiers");

    /** Convenience: tier-id → block holders bundle, used by the creative tab. */
    public static final Map<String, TierBlocks> BY_TIER = new HashMap<>();

    /** Block holders grouped for the shared BE lambdas. */
    public static final List<DeferredHolder<Block, ? extends Block>> ALL_BRACKETED_BLOCKS = new ArrayList<>();
    /**
     * Each of these lists feeds exactly one block-entity type of its own. Add-on blocks land here
     * only when PetrolparkAvailability.present() held during registerTier.
     */
    public static final List<DeferredHolder<Block, ? extends Block>> ALL_COAXIAL_BLOCKS = new ArrayList<>();
    public static final List<DeferredHolder<Block, ? extends Block>> ALL_PLANETARY_BLOCKS = new ArrayList<>();
    public static final List<DeferredHolder<Block, ? extends Block>> ALL_CORNER_SHAFT_BLOCKS = new ArrayList<>();
    public static final List<DeferredHolder<Block, ? extends Block>> ALL_DIFFERENTIAL_BLOCKS = new ArrayList<>();

    // Each block-entity type is only registered (and these fields only set) when
    // at least one block of the matching kind was registered. The holders are
    // resolved lazily, so get() is only valid once the registry events have fired.
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<BracketedKineticBlockEntity>> TIERED_KINETIC;
    /**
     * Stays null when ALL_COAXIAL_BLOCKS is empty, like the other holders below for their lists.
     */
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity>> TIERED_COAXIAL;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity>> TIERED_PLANETARY;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<TieredCornerShaftBlock.TieredCornerShaftBlockEntity>> TIERED_CORNER_SHAFT;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<TieredDifferentialBlock.TieredDifferentialBlockEntity>> TIERED_DIFFERENTIAL;

    /**
     * One tier's registered holders; a component is null when that part was absent or disabled in
     * the definition, or was an add-on part with the add-on unavailable. belt is an Item holder
     * because the belt connector has no block, and bracket holds a block that is in none of the
     * block-entity lists.
     */
    public record TierBlocks(
            String tierId,
            DeferredHolder<Block, TieredShaftBlock> shaft,
            DeferredHolder<Block, TieredCogWheelBlock> cogwheel,
            DeferredHolder<Block, TieredCogWheelBlock> largeCogwheel,
            DeferredHolder<Block, TieredCoaxialCogWheelBlock> coaxialCogwheel,
            DeferredHolder<Block, TieredCoaxialCogWheelBlock> largeCoaxialCogwheel,
            DeferredHolder<Block, TieredShaftlessCogWheelBlock> shaftlessCogwheel,
            DeferredHolder<Block, TieredShaftlessCogWheelBlock> largeShaftlessCogwheel,
            DeferredHolder<Block, TieredCornerShaftBlock> cornerShaft,
            DeferredHolder<Block, TieredDifferentialBlock> differential,
            DeferredHolder<Block, TieredPlanetaryGearsetBlock> planetaryGearset,
            DeferredHolder<Item, TieredBeltConnectorItem> belt,
            DeferredHolder<Block, TieredBracketBlock> bracket) {
    }

    /**
     * Static registration helper only; no instances.
     */
    private KineticsTierBootstrap() {
    }

    /**
     * Must run after KineticsTierRegistry is populated and before the registry events fire,
     * because each isEmpty check below reads the lists eagerly. The list contents are read only
     * later, inside the suppliers.
     */
    @SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
    public static void register(IEventBus bus) {
        for (KineticsTierDefinition tier : KineticsTierRegistry.all()) {
            // Skipping here means such a tier gets no blocks, no BY_TIER entry and no log line.
            if (!tier.anyEnabled()) continue;
            registerTier(tier);
        }

        // Finalise the block-entity type with every block we just registered.
        if (!ALL_BRACKETED_BLOCKS.isEmpty()) {
            // The supplier runs during block-entity registration, after blocks are registered, so
            // every DeferredHolder.get() in the list resolves. For example, two tiers with a shaft
            // and a cogwheel each give four blocks, and this one type is valid for all four. The
            // factory calls TIERED_KINETIC.get() only when a block entity is created, after this
            // field is assigned. build(null) passes no data-fixer type.
            TIERED_KINETIC = BLOCK_ENTITIES.register("tiered_kinetic", () -> {
                var blocks = ALL_BRACKETED_BLOCKS.stream()
                        .map(DeferredHolder::get).toArray(Block[]::new);
                return BlockEntityType.Builder.of(
                        (pos, state) -> new BracketedKineticBlockEntity(TIERED_KINETIC.get(), pos, state),
                        blocks).build(null);
            });
        }
        if (!ALL_COAXIAL_BLOCKS.isEmpty()) {
            // Same pattern as above, limited to the coaxial cogwheel blocks, whose block entity is
            // TieredCoaxialBlockEntity instead of the bracketed one.
            TIERED_COAXIAL = BLOCK_ENTITIES.register("tiered_coaxial", () -> {
                var blocks = ALL_COAXIAL_BLOCKS.stream()
                        .map(DeferredHolder::get).toArray(Block[]::new);
                return BlockEntityType.Builder.of(
                        (pos, state) -> new TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity(TIERED_COAXIAL.get(), pos, state),
                        blocks).build(null);
            });
        }
        if (!ALL_PLANETARY_BLOCKS.isEmpty()) {
            // Planetary gearsets get their own type so they can use
            // TieredPlanetaryGearsetBlockEntity.
            TIERED_PLANETARY = BLOCK_ENTITIES.register("tiered_planetary", () -> {
                var blocks = ALL_PLANETARY_BLOCKS.stream()
                        .map(DeferredHolder::get).toArray(Block[]::new);
                return BlockEntityType.Builder.of(
                        (pos, state) -> new TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity(TIERED_PLANETARY.get(), pos, state),
                        blocks).build(null);
            });
        }
        if (!ALL_CORNER_SHAFT_BLOCKS.isEmpty()) {
            // Corner shafts get their own type, built from ALL_CORNER_SHAFT_BLOCKS.
            TIERED_CORNER_SHAFT = BLOCK_ENTITIES.register("tiered_corner_shaft", () -> {
                var blocks = ALL_CORNER_SHAFT_BLOCKS.stream()
                        .map(DeferredHolder::get).toArray(Block[]::new);
                return BlockEntityType.Builder.of(
                        (pos, state) -> new TieredCornerShaftBlock.TieredCornerShaftBlockEntity(TIERED_CORNER_SHAFT.get(), pos, state),
                        blocks).build(null);
            });
        }
        if (!ALL_DIFFERENTIAL_BLOCKS.isEmpty()) {
            // Differentials get their own type, built from ALL_DIFFERENTIAL_BLOCKS.
            TIERED_DIFFERENTIAL = BLOCK_ENTITIES.register("tiered_differential", () -> {
                var blocks = ALL_DIFFERENTIAL_BLOCKS.stream()
                        .map(DeferredHolder::get).toArray(Block[]::new);
                return BlockEntityType.Builder.of(
                        (pos, state) -> new TieredDifferentialBlock.TieredDifferentialBlockEntity(TIERED_DIFFERENTIAL.get(), pos, state),
                        blocks).build(null);
            });
        }

        // The tab reads BY_TIER lazily when its icon and contents are built, so it sees every tier
        // registered above.
        TABS.register("main", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.create_kinetics_tiers"))
                .icon(() -> {
                    // Prefer a tier's shaft as the tab icon, fall back to Create's shaft.
                    for (var entry : BY_TIER.values()) {
                        // Takes the first tier with a shaft in HashMap iteration order, which is
                        // not the registry's order. If no tier has a shaft, the loop falls through
                        // to Create's shaft.
                        if (entry.shaft() != null) return new ItemStack(entry.shaft().get());
                    }
                    return new ItemStack(AllBlocks.SHAFT.get());
                })
                .displayItems((parameters, output) -> {
                    // Create's base kinetic items first, then every tier's blocks and items.
                    output.accept(AllItems.BELT_CONNECTOR.get());
                    // Create's own shaft, cogwheels and brackets are listed ahead of the tiered
                    // ones so the tab shows the base parts too.
                    output.accept(AllBlocks.SHAFT.get());
                    output.accept(AllBlocks.COGWHEEL.get());
                    output.accept(AllBlocks.LARGE_COGWHEEL.get());
                    output.accept(AllBlocks.WOODEN_BRACKET.get());
                    output.accept(AllBlocks.METAL_BRACKET.get());
                    // Tiers appear in HashMap iteration order. Within a tier the order is fixed:
                    // shafts, cogwheel variants, add-on parts, belt, bracket.
                    for (var entry : BY_TIER.values()) {
                        accept(output, entry.shaft());
                        accept(output, entry.cogwheel());
                        accept(output, entry.largeCogwheel());
                        accept(output, entry.coaxialCogwheel());
                        accept(output, entry.largeCoaxialCogwheel());
                        accept(output, entry.shaftlessCogwheel());
                        accept(output, entry.largeShaftlessCogwheel());
                        accept(output, entry.cornerShaft());
                        accept(output, entry.differential());
                        accept(output, entry.planetaryGearset());
                        // The belt holder holds an Item, not a Block, so it cannot go through
                        // accept and gets its own null check.
                        if (entry.belt() != null) output.accept(entry.belt().get());
                        accept(output, entry.bracket());
                    }
                })
                .build());

        // Attaching comes last, so every entry queued above, including the tab, is already in its
        // register when the events fire.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
    }

    /**
     * Skips the null holders of parts a tier did not register. Every block here has a BlockItem
     * registered under the same name, so passing the block adds its item.
     */
    private static void accept(CreativeModeTab.Output output, DeferredHolder<Block, ? extends Block> holder) {
        if (holder != null) output.accept(holder.get());
    }

    /**
     * Each part is registered only when its definition is non-null and enabled. The add-on parts
     * (coaxial, shaftless, corner shaft, differential, planetary gearset) also require
     * PetrolparkAvailability.present(). Block and item share one name, the tier id plus a suffix;
     * a tier "iron" with its shaft enabled gets block and item "iron_shaft".
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerTier(KineticsTierDefinition tier) {
        String id = tier.id();
        // These start null and stay null for any part skipped below; the TierBlocks record keeps
        // those nulls.
        DeferredHolder<Block, TieredShaftBlock> shaft = null;
        DeferredHolder<Block, TieredCogWheelBlock> cogwheel = null;
        DeferredHolder<Block, TieredCogWheelBlock> largeCogwheel = null;
        DeferredHolder<Block, TieredCoaxialCogWheelBlock> coaxialCogwheel = null;
        DeferredHolder<Block, TieredCoaxialCogWheelBlock> largeCoaxialCogwheel = null;
        DeferredHolder<Block, TieredShaftlessCogWheelBlock> shaftlessCogwheel = null;
        DeferredHolder<Block, TieredShaftlessCogWheelBlock> largeShaftlessCogwheel = null;
        DeferredHolder<Block, TieredCornerShaftBlock> cornerShaft = null;
        DeferredHolder<Block, TieredDifferentialBlock> differential = null;
        DeferredHolder<Block, TieredPlanetaryGearsetBlock> planetaryGearset = null;
        DeferredHolder<Item, TieredBeltConnectorItem> belt = null;
        DeferredHolder<Block, TieredBracketBlock> bracket = null;

        if (tier.shaft() != null && tier.shaft().enabled()) {
            // The block copies every property of Create's shaft and is tagged with the tier id.
            shaft = BLOCKS.register(id + "_shaft",
                    () -> new TieredShaftBlock(id, BlockBehaviour.Properties.ofFullCopy(AllBlocks.SHAFT.get())));
            // The holder variable is reassigned after its null start, so it is not effectively
            // final. This copy lets the item supplier capture it.
            var finalShaft = shaft;
            ALL_BRACKETED_BLOCKS.add(finalShaft);
            // The item supplier resolves the block holder only when items register, after blocks,
            // so the block already exists.
            ITEMS.register(id + "_shaft",
                    () -> new BlockItem(finalShaft.get(), new Item.Properties()));
        }

        if (tier.cogwheel() != null && tier.cogwheel().enabled()) {
            // false is passed for the small cogwheel here and true for the large one below, each
            // paired with the matching Create cogwheel's properties.
            cogwheel = BLOCKS.register(id + "_cogwheel",
                    () -> new TieredCogWheelBlock(id, false, BlockBehaviour.Properties.ofFullCopy(AllBlocks.COGWHEEL.get())));
            var finalCog = cogwheel;
            ALL_BRACKETED_BLOCKS.add(finalCog);
            // Cogwheels use Create's CogwheelBlockItem instead of a plain BlockItem.
            ITEMS.register(id + "_cogwheel", () -> new CogwheelBlockItem(finalCog.get(), new Item.Properties()));
        }

        if (tier.largeCogwheel() != null && tier.largeCogwheel().enabled()) {
            largeCogwheel = BLOCKS.register(id + "_large_cogwheel",
                    () -> new TieredCogWheelBlock(id, true, BlockBehaviour.Properties.ofFullCopy(AllBlocks.LARGE_COGWHEEL.get())));
            var finalLarge = largeCogwheel;
            ALL_BRACKETED_BLOCKS.add(finalLarge);
            ITEMS.register(id + "_large_cogwheel", () -> new CogwheelBlockItem(finalLarge.get(), new Item.Properties()));
        }

        // Coaxial cogwheels need the add-on and go into ALL_COAXIAL_BLOCKS, not the bracketed
        // list.
        if (tier.coaxialCogwheel() != null && tier.coaxialCogwheel().enabled() && PetrolparkAvailability.present()) {
            coaxialCogwheel = BLOCKS.register(id + "_coaxial_cogwheel",
                    () -> new TieredCoaxialCogWheelBlock(id, false, BlockBehaviour.Properties.ofFullCopy(AllBlocks.COGWHEEL.get())));
            var finalCoaxial = coaxialCogwheel;
            ALL_COAXIAL_BLOCKS.add(finalCoaxial);
            ITEMS.register(id + "_coaxial_cogwheel", () -> new CogwheelBlockItem(finalCoaxial.get(), new Item.Properties()));
        }

        // Large coaxial variant: the same list and item type, with the large cogwheel's properties
        // and true in place of false.
        if (tier.largeCoaxialCogwheel() != null && tier.largeCoaxialCogwheel().enabled() && PetrolparkAvailability.present()) {
            largeCoaxialCogwheel = BLOCKS.register(id + "_large_coaxial_cogwheel",
                    () -> new TieredCoaxialCogWheelBlock(id, true, BlockBehaviour.Properties.ofFullCopy(AllBlocks.LARGE_COGWHEEL.get())));
            var finalLargeCoaxial = largeCoaxialCogwheel;
            ALL_COAXIAL_BLOCKS.add(finalLargeCoaxial);
            ITEMS.register(id + "_large_coaxial_cogwheel", () -> new CogwheelBlockItem(finalLargeCoaxial.get(), new Item.Properties()));
        }

        // Shaftless cogwheels are add-on parts too, yet they join ALL_BRACKETED_BLOCKS and share
        // the BracketedKineticBlockEntity type with plain shafts and cogwheels.
        if (tier.shaftlessCogwheel() != null && tier.shaftlessCogwheel().enabled() && PetrolparkAvailability.present()) {
            shaftlessCogwheel = BLOCKS.register(id + "_shaftless_cogwheel",
                    () -> new TieredShaftlessCogWheelBlock(id, false, BlockBehaviour.Properties.ofFullCopy(AllBlocks.COGWHEEL.get())));
            var finalShaftless = shaftlessCogwheel;
            ALL_BRACKETED_BLOCKS.add(finalShaftless);
            ITEMS.register(id + "_shaftless_cogwheel", () -> new CogwheelBlockItem(finalShaftless.get(), new Item.Properties()));
        }

        // Large shaftless variant: the same list, with large cogwheel properties.
        if (tier.largeShaftlessCogwheel() != null && tier.largeShaftlessCogwheel().enabled() && PetrolparkAvailability.present()) {
            largeShaftlessCogwheel = BLOCKS.register(id + "_large_shaftless_cogwheel",
                    () -> new TieredShaftlessCogWheelBlock(id, true, BlockBehaviour.Properties.ofFullCopy(AllBlocks.LARGE_COGWHEEL.get())));
            var finalLargeShaftless = largeShaftlessCogwheel;
            ALL_BRACKETED_BLOCKS.add(finalLargeShaftless);
            ITEMS.register(id + "_large_shaftless_cogwheel", () -> new CogwheelBlockItem(finalLargeShaftless.get(), new Item.Properties()));
        }

        // The corner shaft copies the shaft's properties plus noOcclusion and gets a plain
        // BlockItem, unlike the cogwheel-like parts.
        if (tier.cornerShaft() != null && tier.cornerShaft().enabled() && PetrolparkAvailability.present()) {
            cornerShaft = BLOCKS.register(id + "_corner_shaft",
                    () -> new TieredCornerShaftBlock(id, BlockBehaviour.Properties.ofFullCopy(AllBlocks.SHAFT.get()).noOcclusion()));
            var finalCorner = cornerShaft;
            ALL_CORNER_SHAFT_BLOCKS.add(finalCorner);
            ITEMS.register(id + "_corner_shaft", () -> new BlockItem(finalCorner.get(), new Item.Properties()));
        }

        // The differential copies the large cogwheel's properties plus noOcclusion and uses
        // CogwheelBlockItem.
        if (tier.differential() != null && tier.differential().enabled() && PetrolparkAvailability.present()) {
            differential = BLOCKS.register(id + "_differential",
                    () -> new TieredDifferentialBlock(id, BlockBehaviour.Properties.ofFullCopy(AllBlocks.LARGE_COGWHEEL.get()).noOcclusion()));
            var finalDiff = differential;
            ALL_DIFFERENTIAL_BLOCKS.add(finalDiff);
            ITEMS.register(id + "_differential", () -> new CogwheelBlockItem(finalDiff.get(), new Item.Properties()));
        }

        // The planetary gearset copies the large cogwheel's properties without noOcclusion and has
        // its own block-entity list.
        if (tier.planetaryGearset() != null && tier.planetaryGearset().enabled() && PetrolparkAvailability.present()) {
            planetaryGearset = BLOCKS.register(id + "_planetary_gearset",
                    () -> new TieredPlanetaryGearsetBlock(id, BlockBehaviour.Properties.ofFullCopy(AllBlocks.LARGE_COGWHEEL.get())));
            var finalPlanetary = planetaryGearset;
            ALL_PLANETARY_BLOCKS.add(finalPlanetary);
            ITEMS.register(id + "_planetary_gearset", () -> new CogwheelBlockItem(finalPlanetary.get(), new Item.Properties()));
        }

        if (tier.belt() != null && tier.belt().enabled()) {
            // The maximum length is read once here and captured as a plain int, so the item gets
            // the value the definition held at registration.
            int maxLen = tier.belt().maxLength();
            // The belt connector is an item only; no block is registered for it, and it joins no
            // block-entity list.
            belt = ITEMS.register(id + "_belt_connector",
                    () -> new TieredBeltConnectorItem(id, maxLen, new Item.Properties()));
        }

        if (tier.bracket() != null && tier.bracket().enabled()) {
            // The bracket block copies Create's metal bracket. It joins no block-entity list, so
            // no tiered block-entity type covers it.
            bracket = BLOCKS.register(id + "_bracket",
                    () -> new TieredBracketBlock(id, BlockBehaviour.Properties.ofFullCopy(AllBlocks.METAL_BRACKET.get())));
            var finalBracket = bracket;
            ITEMS.register(id + "_bracket", () -> new BracketBlockItem(finalBracket.get(), new Item.Properties()));
        }

        // Stored under the tier id for the creative tab; null components mark parts that were not
        // registered.
        BY_TIER.put(id, new TierBlocks(
                id,
                shaft, cogwheel, largeCogwheel,
                coaxialCogwheel, largeCoaxialCogwheel,
                shaftlessCogwheel, largeShaftlessCogwheel,
                cornerShaft, differential, planetaryGearset,
                belt, bracket));

        // Logged once for each tier that reached registerTier, which register allows only when
        // anyEnabled() is true.
        CreateKineticsTiersMod.LOGGER.info("Registered kinetic tier '{}'", id);
    }
}
