/*
 * Classifies PetrolsParts blocks, block states and items, and maps each recognized kind to a
 * KineticsLimitHandler.Limits built from VanillaLimitsConfig values. Most checks compare the
 * registry id's namespace and path; assemblage parts are found by the block's runtime class name
 * plus Create's ICogWheel size checks. resolveLimits handles a placed block entity and adds
 * state-based checks, resolveLimitsForBlock uses only id checks, and resolveLimitsForItem maps
 * exact item paths. Every resolver returns null for anything it does not recognize, and each call
 * builds a fresh Limits that reads the config at that moment.
 */
package dev.nathan.createkineticstiers.compat;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;

import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Optional detection for PetrolsParts kinetic blocks. */
public final class PetrolsPartsCompat {

    /**
     * Compared with registry id namespaces, and also searched for as a substring of block class
     * names in the assemblage checks.
     */
    private static final String NS = "petrolsparts";

    private PetrolsPartsCompat() {}

    /**
     * The namespace is checked first, so a corner_shaft from another mod is not matched; the path
     * test is a substring match, so any PetrolsParts id containing "corner_shaft" counts.
     */
    public static boolean isCornerShaft(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!NS.equals(id.getNamespace())) return false;
        return id.getPath().contains("corner_shaft");
    }

    /**
     * Substring match: any PetrolsParts block path containing "differential" qualifies.
     */
    public static boolean isDifferential(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return NS.equals(id.getNamespace()) && id.getPath().contains("differential");
    }

    /**
     * Exact path match only, unlike the corner shaft and differential checks.
     */
    public static boolean isPlanetaryGearset(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return NS.equals(id.getNamespace()) && id.getPath().equals("planetary_gearset");
    }

    /**
     * Matches both the normal and the large legacy ids; isLargeLegacyCoaxialGear tells them apart.
     */
    public static boolean isLegacyCoaxialGear(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!NS.equals(id.getNamespace())) return false;
        String path = id.getPath();
        return path.equals("coaxial_gear") || path.equals("large_coaxial_gear");
    }

    public static boolean isLargeLegacyCoaxialGear(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return NS.equals(id.getNamespace()) && id.getPath().equals("large_coaxial_gear");
    }

    /**
     * A block qualifies only if its class name contains both the namespace and "DummyCogWheel";
     * among such blocks it is a shaft part when ICogWheel reports neither a small nor a large cog.
     * isAssemblageCoaxialPart is the exact complement, so each such block falls into exactly one
     * of the two.
     */
    public static boolean isAssemblageShaftPart(BlockState state) {
        Block block = state.getBlock();
        String cls = block.getClass().getName();
        if (!cls.contains(NS) || !cls.contains("DummyCogWheel")) return false;
        return !ICogWheel.isSmallCog(block) && !ICogWheel.isLargeCog(block);
    }

    public static boolean isAssemblageCoaxialPart(BlockState state) {
        Block block = state.getBlock();
        String cls = block.getClass().getName();
        if (!cls.contains(NS) || !cls.contains("DummyCogWheel")) return false;
        return ICogWheel.isSmallCog(block) || ICogWheel.isLargeCog(block);
    }

    /**
     * Same test that resolveLimits applies first, so anything shaft-like here gets corner shaft
     * limits there.
     */
    public static boolean isShaftLike(BlockState state) {
        Block block = state.getBlock();
        return isCornerShaft(block) || isAssemblageShaftPart(state);
    }

    /**
     * Exact item paths only; isLargeCoaxialCogItem narrows this to the large one.
     */
    public static boolean isCoaxialCogItem(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (!NS.equals(id.getNamespace())) return false;
        String path = id.getPath();
        return path.equals("coaxial_cogwheel") || path.equals("large_coaxial_cogwheel");
    }

    public static boolean isLargeCoaxialCogItem(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        return NS.equals(id.getNamespace()) && id.getPath().equals("large_coaxial_cogwheel");
    }

    /**
     * The checks run in a fixed order and the first match wins. For example,
     * "petrolsparts:large_coaxial_gear" fails the shaft, differential and planetary checks,
     * matches isLegacyCoaxialGear, and isLargeLegacyCoaxialGear then picks largeCoaxialLimits.
     * Returns null when no check matches.
     */
    public static KineticsLimitHandler.Limits resolveLimits(KineticBlockEntity be) {
        BlockState state = be.getBlockState();
        Block block = state.getBlock();

        if (isCornerShaft(block) || isAssemblageShaftPart(state)) {
            return cornerShaftLimits();
        }
        if (isDifferential(block)) return differentialLimits();
        if (isPlanetaryGearset(block)) return planetaryLimits();
        if (isLegacyCoaxialGear(block)) {
            return isLargeLegacyCoaxialGear(block) ? largeCoaxialLimits() : coaxialLimits();
        }
        if (isAssemblageCoaxialPart(state)) {
            return ICogWheel.isLargeCog(block) ? largeCoaxialLimits() : coaxialLimits();
        }
        // Last fallback: it does not check the namespace, so any block with a cog-named property
        // whose value mentions coaxial gets coaxial limits.
        if (hasCoaxialAssemblageProperty(state)) {
            return coaxialFromAssemblageState(state);
        }
        return null;
    }

    /**
     * Uses no state or class checks, so assemblage parts and property-based coaxial blocks return
     * null here.
     */
    public static KineticsLimitHandler.Limits resolveLimitsForBlock(Block block) {
        if (isCornerShaft(block)) return cornerShaftLimits();
        if (isDifferential(block)) return differentialLimits();
        if (isPlanetaryGearset(block)) return planetaryLimits();
        if (isLegacyCoaxialGear(block)) {
            return isLargeLegacyCoaxialGear(block) ? largeCoaxialLimits() : coaxialLimits();
        }
        return null;
    }

    /**
     * Shaftless cogwheels get limits only through this item mapping; neither block resolver
     * returns shaftlessLimits.
     */
    public static KineticsLimitHandler.Limits resolveLimitsForItem(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (!NS.equals(id.getNamespace())) return null;
        return switch (id.getPath()) {
            case "coaxial_cogwheel" -> coaxialLimits();
            case "large_coaxial_cogwheel" -> largeCoaxialLimits();
            case "shaftless_cogwheel" -> shaftlessLimits();
            case "large_shaftless_cogwheel" -> largeShaftlessLimits();
            case "corner_shaft" -> cornerShaftLimits();
            case "differential" -> differentialLimits();
            case "planetary_gearset" -> planetaryLimits();
            default -> null;
        };
    }

    /**
     * Looks only at properties whose name contains "cog", and returns true on the first value
     * whose lowercased text contains "coaxial".
     */
    private static boolean hasCoaxialAssemblageProperty(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            if (!property.getName().contains("cog")) continue;
            Object value = state.getValue(property);
            if (value.toString().toLowerCase().contains("coaxial")) return true;
        }
        return false;
    }

    /**
     * "large_coaxial" is tested before "coaxial" because the shorter substring also matches large
     * values. The final coaxialLimits is reached only if no cog property mentions coaxial;
     * resolveLimits calls this method only after hasCoaxialAssemblageProperty has found one.
     */
    private static KineticsLimitHandler.Limits coaxialFromAssemblageState(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            if (!property.getName().contains("cog")) continue;
            String value = state.getValue(property).toString().toLowerCase();
            if (value.contains("large_coaxial") || value.equals("large_coaxial")) {
                return largeCoaxialLimits();
            }
            if (value.contains("coaxial")) {
                return coaxialLimits();
            }
        }
        return coaxialLimits();
    }

    /**
     * Corner shafts are the only kind here with a configured max length; every other builder
     * passes 0 as the first argument, and all of them pass false last.
     */
    private static KineticsLimitHandler.Limits cornerShaftLimits() {
        return new KineticsLimitHandler.Limits(
                VanillaLimitsConfig.cornerShaftMaxLength(),
                VanillaLimitsConfig.cornerShaftMaxStress(),
                false);
    }

    private static KineticsLimitHandler.Limits coaxialLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.coaxialCogMaxStress(), false);
    }

    private static KineticsLimitHandler.Limits largeCoaxialLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.largeCoaxialCogMaxStress(), false);
    }

    private static KineticsLimitHandler.Limits shaftlessLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.shaftlessCogMaxStress(), false);
    }

    private static KineticsLimitHandler.Limits largeShaftlessLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.largeShaftlessCogMaxStress(), false);
    }

    private static KineticsLimitHandler.Limits differentialLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.differentialMaxStress(), false);
    }

    private static KineticsLimitHandler.Limits planetaryLimits() {
        return new KineticsLimitHandler.Limits(0, VanillaLimitsConfig.planetaryGearsetMaxStress(), false);
    }
}
