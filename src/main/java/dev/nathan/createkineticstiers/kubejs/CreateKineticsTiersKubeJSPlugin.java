/*
 * Connects KubeJS scripts to the kinetic tier registry and to the global limit and
 * recipe-constraint settings. Scripts reach it either through the startup event group, whose
 * DefineEvent queues TierBuilders and registers them once the handlers return, or through the
 * static Binding, whose create returns builders that register on each component call and whose
 * define runs a callback and flushes at once. The global setters on both paths share the static
 * apply helpers, which write straight into VanillaLimitsConfig and RecipeConstraintConfig. Those
 * helpers read settings maps by camelCase or snake_case key and accept numbers or numeric strings.
 * TierBuilder fills any component a script left unset with defaults at registration time.
 */
package dev.nathan.createkineticstiers.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.EventResult;
import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.RecipeConstraint;
import dev.nathan.createkineticstiers.config.RecipeConstraintConfig;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * KubeJS integration. Scripts register kinetic tiers at startup via the
 * {@code CreateKineticsEvents.define} event:
 *
 * <pre>
 * CreateKineticsEvents.define(e => {
 *     e.create('kurtosis')
 *         .shaft({ max_length: 32, max_stress: 1024 })
 *         .cogwheel({ max_stress: 512 })
 *         .largeCogwheel({ max_stress: 1024 })
 *         .belt({ max_length: 32, max_stress: 1024 })
 *         .bracket({ extra_length: 8, max_adjacent: 2, min_distance: 4 });
 * });
 * </pre>
 */
public class CreateKineticsTiersKubeJSPlugin implements KubeJSPlugin {

    /**
     * The group name is the global that scripts use to subscribe, as in
     * CreateKineticsEvents.define(...).
     */
    public static final EventGroup GROUP = EventGroup.of("CreateKineticsEvents");
    /**
     * Declared with startup, so handlers for define belong to startup scripts. The handler is
     * attached to GROUP here, during static initialisation, before registerEvents registers the
     * group as a whole.
     */
    public static final EventHandler DEFINE = GROUP.startup("define", () -> DefineEvent.class);

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Registering the group is what makes CreateKineticsEvents and its define handler visible
        // to scripts.
        registry.register(GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry registry) {
        // Exposes the static methods of Binding under the script global CreateKinetics, as the
        // alternative to the event path.
        registry.add("CreateKinetics", Binding.class);
    }

    /** Fired once at KubeJS startup; opens the builder API. */
    public static class DefineEvent implements KubeEvent {
        /**
         * Builders created during this event, held until flush. Global setters on this event apply
         * immediately instead of being queued here.
         */
        private final List<TierBuilder> builders = new ArrayList<>();

        /** Start defining the tier {@code id}. Registration happens automatically after the script handler returns. */
        public TierBuilder create(String id) {
            // Ids are not checked for duplicates here. Two create calls with the same id both
            // queue a builder, and they register in creation order.
            TierBuilder builder = new TierBuilder(id);
            builders.add(builder);
            return builder;
        }

        /** Override the structural consumer SU floor. */
        public DefineEvent consumerSuFloor(double value) {
            // Written straight into the config as a float, so a script double is narrowed, for
            // example 0.1 becomes 0.1f.
            VanillaLimitsConfig.setConsumerSuFloor((float) value);
            return this;
        }

        /** Register a structural consumer floor by block id, {@link Block}, or {@link ResourceLocation}. */
        public DefineEvent consumerSuFloor(Object target, double value) {
            // The target may be a Block, a ResourceLocation or anything else, which is turned into
            // text; see applyConsumerFloor.
            applyConsumerFloor(target, value, false);
            return this;
        }

        /** Register many structural consumer floors from a record keyed by block id. */
        public DefineEvent consumerSuFloors(Map<?, ?> floors) {
            // Entries whose value is not a Number are skipped without error; see
            // applyConsumerFloors.
            applyConsumerFloors(floors, false);
            return this;
        }

        /** Override the fallback minimum generator RPM when a consumer has no exact floor. */
        public DefineEvent consumerRpmFloor(double value) {
            VanillaLimitsConfig.setConsumerRpmFloor((float) value);
            return this;
        }

        /** Register a minimum generator RPM for a consumer block id, {@link Block}, or {@link ResourceLocation}. */
        public DefineEvent consumerRpmFloor(Object target, double value) {
            applyConsumerFloor(target, value, true);
            return this;
        }

        /** Register many minimum generator RPMs from a record keyed by block id. */
        public DefineEvent consumerRpmFloors(Map<?, ?> floors) {
            applyConsumerFloors(floors, true);
            return this;
        }

        /** Require vanilla brackets to be supported by a ground path connected to the placement. */
        public DefineEvent requireBracketPathToGround(boolean required) {
            VanillaLimitsConfig.setRequireBracketPathToGround(required);
            return this;
        }

        /** Maximum traversal depth for vanilla bracket-to-ground support checks. */
        public DefineEvent bracketGroundSearchLimit(int limit) {
            VanillaLimitsConfig.setBracketGroundSearchLimit(limit);
            return this;
        }

        /** Configure vanilla wooden bracket span and neighboring-bracket limits. */
        public DefineEvent woodenBracket(Map<?, ?> settings) {
            // Only the keys present in settings change the wooden values; absent keys leave the
            // current config untouched.
            applyVanillaBracket(settings, true);
            return this;
        }

        /** Configure vanilla metal bracket span and neighboring-bracket limits. */
        public DefineEvent metalBracket(Map<?, ?> settings) {
            applyVanillaBracket(settings, false);
            return this;
        }

        /** Configure default shaft limits. */
        public DefineEvent shaftLimits(Map<?, ?> settings) {
            applyShaftLimits(settings);
            return this;
        }

        /** Configure default cogwheel limits. */
        public DefineEvent cogLimits(Map<?, ?> settings) {
            applyCogLimits(settings);
            return this;
        }

        /** Configure default belt limits. */
        public DefineEvent beltLimits(Map<?, ?> settings) {
            applyBeltLimits(settings);
            return this;
        }

        /** Configure coaxial cogwheel SU ceilings. */
        public DefineEvent coaxialLimits(Map<?, ?> settings) {
            applyCoaxialLimits(settings);
            return this;
        }

        /** Configure corner-shaft limits. */
        public DefineEvent cornerShaftLimits(Map<?, ?> settings) {
            applyCornerShaftLimits(settings);
            return this;
        }

        /** Configure differential SU ceiling. */
        public DefineEvent differentialLimits(Map<?, ?> settings) {
            applyDifferentialLimits(settings);
            return this;
        }

        /** Configure planetary-gearset SU ceiling. */
        public DefineEvent planetaryLimits(Map<?, ?> settings) {
            applyPlanetaryLimits(settings);
            return this;
        }

        /** Define or replace a recipe constraint category. */
        public DefineEvent recipeCategory(String key, Map<?, ?> settings) {
            // A blank or null key, or a null map, makes this a no-op.
            applyRecipeCategory(key, settings);
            return this;
        }

        /** Override the constraint for one recipe id. */
        public DefineEvent recipeConstraint(String recipeId, Map<?, ?> settings) {
            // Missing numeric fields reach the config as null here, not 0 as in recipeCategory.
            applyRecipeConstraint(recipeId, settings);
            return this;
        }

        /** Add a recipe constraint pattern. */
        public DefineEvent recipeConstraintPattern(String pattern, Map<?, ?> settings) {
            applyRecipeConstraintPattern(pattern, settings);
            return this;
        }

        @Override
        public void afterPosted(EventResult result) {
            // KubeJS calls this after every script handler for the post has run, so each builder
            // chain is complete before any tier is registered.
            flush();
        }

        /**
         * Shared by afterPosted and Binding.define. It registers each queued builder in creation
         * order.
         */
        void flush() {
            for (TierBuilder builder : builders) {
                builder.register();
            }
            // Clearing the queue means a second flush on the same event registers nothing twice.
            builders.clear();
        }
    }

    /**
     * Fluent component builder for a single tier. Each component takes a
     * settings map with an optional {@code enabled} flag.
     */
    public static final class TierBuilder {
        /**
         * Registry id of the tier, passed unchanged to KineticsTierDefinition.create.
         */
        private final String id;
        private String displayName;
        private String color = "#FFFFFF";
        /**
         * Each component field stays null until its setter or limits runs; register treats null as
         * not configured and picks a default.
         */
        private KineticsTierDefinition.ShaftSettings shaft;
        private KineticsTierDefinition.CogSettings cogwheel;
        private KineticsTierDefinition.CogSettings largeCogwheel;
        private KineticsTierDefinition.BeltSettings belt;
        private KineticsTierDefinition.BracketSettings bracket;
        private KineticsTierDefinition.CogSettings coaxialCogwheel;
        private KineticsTierDefinition.CogSettings largeCoaxialCogwheel;
        private KineticsTierDefinition.CogSettings shaftlessCogwheel;
        private KineticsTierDefinition.CogSettings largeShaftlessCogwheel;
        private KineticsTierDefinition.ShaftSettings cornerShaft;
        private KineticsTierDefinition.CogSettings differential;
        private KineticsTierDefinition.CogSettings planetaryGearset;
        /**
         * Set to true at the end of each register call.
         */
        private boolean registered;
        /**
         * When true, every component setter calls register again. Only Binding.create turns this
         * on.
         */
        private boolean auto;

        public TierBuilder(String id) {
            this.id = id;
            // Capitalises only the first character, so "kurtosis" gives "Kurtosis" and "my_tier"
            // gives "My_tier". An empty id gives "Tier", which also keeps charAt(0) from throwing.
            this.displayName = id.isEmpty() ? "Tier" : Character.toUpperCase(id.charAt(0)) + id.substring(1);
        }

        /**
         * Package-private so that only Binding.create can enable per-call registration; the event
         * path registers once at flush.
         */
        TierBuilder autoRegister() {
            this.auto = true;
            return this;
        }

        /**
         * Neither this nor color calls maybeAuto. In auto mode a name or colour set after the last
         * component call reaches the registry only on the next component call.
         */
        public TierBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public TierBuilder color(String color) {
            this.color = color;
            return this;
        }

        /**
         * Defaults are enabled true, length 16 and stress 256. For example {max_length: 32} yields
         * (true, 32, 256f). A non-boolean enabled value also falls back to true.
         */
        public TierBuilder shaft(Map<String, Object> settings) {
            shaft = new KineticsTierDefinition.ShaftSettings(
                    bool(settings, "enabled", true),
                    integer(settings, "maxLength", "max_length", 16),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        /**
         * Only the stress ceiling is configurable, defaulting to 256; the cogwheel has no length.
         */
        public TierBuilder cogwheel(Map<String, Object> settings) {
            cogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        /**
         * Large variants default to twice the small ceiling, 512, here and in the other large
         * setters.
         */
        public TierBuilder largeCogwheel(Map<String, Object> settings) {
            largeCogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 512.0));
            maybeAuto();
            return this;
        }

        /**
         * The belt's default length of 20 differs from the shaft default of 16.
         */
        public TierBuilder belt(Map<String, Object> settings) {
            belt = new KineticsTierDefinition.BeltSettings(
                    bool(settings, "enabled", true),
                    integer(settings, "maxLength", "max_length", 20),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        /**
         * All four values are integers. Fractional script numbers are truncated by intValue, so
         * 2.9 becomes 2.
         */
        public TierBuilder bracket(Map<String, Object> settings) {
            bracket = new KineticsTierDefinition.BracketSettings(
                    bool(settings, "enabled", true),
                    integer(settings, "extraLength", "extra_length", 8),
                    integer(settings, "maxAdjacent", "max_adjacent", 2),
                    integer(settings, "minDistance", "min_distance", 4));
            maybeAuto();
            return this;
        }

        public TierBuilder coaxialCogwheel(Map<String, Object> settings) {
            coaxialCogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        public TierBuilder largeCoaxialCogwheel(Map<String, Object> settings) {
            largeCoaxialCogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 512.0));
            maybeAuto();
            return this;
        }

        public TierBuilder shaftlessCogwheel(Map<String, Object> settings) {
            shaftlessCogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        public TierBuilder largeShaftlessCogwheel(Map<String, Object> settings) {
            largeShaftlessCogwheel = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 512.0));
            maybeAuto();
            return this;
        }

        public TierBuilder cornerShaft(Map<String, Object> settings) {
            cornerShaft = new KineticsTierDefinition.ShaftSettings(
                    bool(settings, "enabled", true),
                    integer(settings, "maxLength", "max_length", 16),
                    (float) dbl(settings, "maxStress", "max_stress", 256.0));
            maybeAuto();
            return this;
        }

        /**
         * The differential uses the large-cog default of 512, matching how limits and register
         * treat it.
         */
        public TierBuilder differential(Map<String, Object> settings) {
            differential = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 512.0));
            maybeAuto();
            return this;
        }

        public TierBuilder planetaryGearset(Map<String, Object> settings) {
            planetaryGearset = new KineticsTierDefinition.CogSettings(
                    bool(settings, "enabled", true),
                    (float) dbl(settings, "maxStress", "max_stress", 512.0));
            maybeAuto();
            return this;
        }

        /** Sets every component at once from a single table of limits. */
        public TierBuilder limits(Map<String, Object> settings) {
            // Each derived value feeds later ones. For example {maxShaftLength: 32,
            // maxShaftStress: 1024} gives cog 1024, large cog 2048, belt length 32, belt stress
            // 1024 and bracket extra length max(4, 32/4) = 8.
            int shaftMaxLength = integer(settings, "maxShaftLength", "max_shaft_length", 16);
            float shaftMaxStress = (float) dbl(settings, "maxShaftStress", "max_shaft_stress", 256.0);
            float cogMaxStress = (float) dbl(settings, "maxCogStress", "max_cog_stress", shaftMaxStress);
            float largeCogMaxStress = (float) dbl(settings, "maxLargeCogStress", "max_large_cog_stress", cogMaxStress * 2.0f);
            int beltMaxLength = integer(settings, "maxBeltLength", "max_belt_length", shaftMaxLength);
            float beltMaxStress = (float) dbl(settings, "maxBeltStress", "max_belt_stress", shaftMaxStress);
            // Integer division with a floor of 4: shaft length 16 gives 16/4 = 4, and length 8
            // gives max(4, 2) = 4.
            int bracketExtraLength = integer(settings, "maxBracketExtraLength", "max_bracket_extra_length", Math.max(4, shaftMaxLength / 4));
            int bracketMaxAdjacent = integer(settings, "maxBracketAdjacent", "max_bracket_adjacent", 2);
            int bracketMinDistance = integer(settings, "minBracketDistance", "min_bracket_distance", 4);
            // Every component is enabled and overwritten, replacing any earlier per-component
            // call. Component setters called after limits override these values again.
            this.shaft = new KineticsTierDefinition.ShaftSettings(true, shaftMaxLength, shaftMaxStress);
            this.cogwheel = new KineticsTierDefinition.CogSettings(true, cogMaxStress);
            this.largeCogwheel = new KineticsTierDefinition.CogSettings(true, largeCogMaxStress);
            // Coaxial and shaftless variants share the small and large cog ceilings rather than
            // having their own keys.
            this.coaxialCogwheel = new KineticsTierDefinition.CogSettings(true, cogMaxStress);
            this.largeCoaxialCogwheel = new KineticsTierDefinition.CogSettings(true, largeCogMaxStress);
            this.shaftlessCogwheel = new KineticsTierDefinition.CogSettings(true, cogMaxStress);
            this.largeShaftlessCogwheel = new KineticsTierDefinition.CogSettings(true, largeCogMaxStress);
            this.cornerShaft = new KineticsTierDefinition.ShaftSettings(true, shaftMaxLength, shaftMaxStress);
            // The differential and planetary gearset take the large-cog ceiling; with the defaults
            // that is 512.
            this.differential = new KineticsTierDefinition.CogSettings(true, largeCogMaxStress);
            this.planetaryGearset = new KineticsTierDefinition.CogSettings(true, largeCogMaxStress);
            this.belt = new KineticsTierDefinition.BeltSettings(true, beltMaxLength, beltMaxStress);
            this.bracket = new KineticsTierDefinition.BracketSettings(
                    true, bracketExtraLength, bracketMaxAdjacent, bracketMinDistance);
            maybeAuto();
            return this;
        }

        /**
         * A builder that never receives a component call does not register in auto mode.
         */
        private void maybeAuto() {
            if (auto) {
                register();
            }
        }

        void register() {
            // Records whether the script configured any component, including the seven extra ones.
            // This decides the argument given to the defaults of the five core components below.
            boolean anyComponentSet = shaft != null || cogwheel != null || largeCogwheel != null
                    || belt != null || bracket != null
                    || coaxialCogwheel != null || largeCoaxialCogwheel != null
                    || shaftlessCogwheel != null || largeShaftlessCogwheel != null
                    || cornerShaft != null || differential != null || planetaryGearset != null;

            // A builder with no components passes true to the core defaults. Once any component is
            // set, the remaining unset core components take defaults(false).
            KineticsTierDefinition.ShaftSettings resolvedShaft = shaft != null
                    ? shaft
                    : KineticsTierDefinition.ShaftSettings.defaults(!anyComponentSet);
            KineticsTierDefinition.CogSettings resolvedCog = cogwheel != null
                    ? cogwheel
                    : KineticsTierDefinition.CogSettings.defaults(!anyComponentSet);
            KineticsTierDefinition.CogSettings resolvedLargeCog = largeCogwheel != null
                    ? largeCogwheel
                    : KineticsTierDefinition.CogSettings.largeDefaults(!anyComponentSet);
            KineticsTierDefinition.BeltSettings resolvedBelt = belt != null
                    ? belt
                    : KineticsTierDefinition.BeltSettings.defaults(!anyComponentSet);
            KineticsTierDefinition.BracketSettings resolvedBracket = bracket != null
                    ? bracket
                    : KineticsTierDefinition.BracketSettings.defaults(!anyComponentSet);

            // Unlike the core five, the seven extra components pass false to their defaults
            // whether or not anything else was set.
            KineticsTierDefinition.CogSettings resolvedCoaxialCog = coaxialCogwheel != null
                    ? coaxialCogwheel : KineticsTierDefinition.CogSettings.defaults(false);
            KineticsTierDefinition.CogSettings resolvedLargeCoaxialCog = largeCoaxialCogwheel != null
                    ? largeCoaxialCogwheel : KineticsTierDefinition.CogSettings.largeDefaults(false);
            KineticsTierDefinition.CogSettings resolvedShaftlessCog = shaftlessCogwheel != null
                    ? shaftlessCogwheel : KineticsTierDefinition.CogSettings.defaults(false);
            KineticsTierDefinition.CogSettings resolvedLargeShaftlessCog = largeShaftlessCogwheel != null
                    ? largeShaftlessCogwheel : KineticsTierDefinition.CogSettings.largeDefaults(false);
            KineticsTierDefinition.ShaftSettings resolvedCornerShaft = cornerShaft != null
                    ? cornerShaft : KineticsTierDefinition.ShaftSettings.defaults(false);
            KineticsTierDefinition.CogSettings resolvedDifferential = differential != null
                    ? differential : KineticsTierDefinition.CogSettings.largeDefaults(false);
            KineticsTierDefinition.CogSettings resolvedPlanetary = planetaryGearset != null
                    ? planetaryGearset : KineticsTierDefinition.CogSettings.largeDefaults(false);

            // Builds a fresh definition from the current fields on every call, so in auto mode
            // each component call submits an updated definition under the same id.
            KineticsTierRegistry.register(KineticsTierDefinition.create(id, displayName, color,
                    resolvedShaft, resolvedCog, resolvedLargeCog, resolvedBelt, resolvedBracket,
                    resolvedCoaxialCog, resolvedLargeCoaxialCog,
                    resolvedShaftlessCog, resolvedLargeShaftlessCog,
                    resolvedCornerShaft, resolvedDifferential, resolvedPlanetary));
            registered = true;
        }

        /**
         * Reads a single key because "enabled" is spelled the same in both styles. A missing, null
         * or non-Boolean value yields the fallback.
         */
        private static boolean bool(Map<String, Object> map, String key, boolean fallback) {
            return map.get(key) instanceof Boolean bool ? bool : fallback;
        }

        private static int integer(Map<String, Object> map, String key, String altKey, int fallback) {
            // The camelCase key wins whenever it is present, even with a null or non-numeric
            // value. For example {maxLength: null, max_length: 32} yields the fallback 16, not 32.
            // Unlike numberOf, numeric strings are not accepted here.
            Object value = map.containsKey(key) ? map.get(key) : map.get(altKey);
            return value instanceof Number number ? number.intValue() : fallback;
        }

        private static double dbl(Map<String, Object> map, String key, String altKey, double fallback) {
            Object value = map.containsKey(key) ? map.get(key) : map.get(altKey);
            // Any Number subtype is widened to double, so script integers and floats both work.
            return value instanceof Number number ? number.doubleValue() : fallback;
        }
    }

    static void applyConsumerFloors(Map<?, ?> floors, boolean rpmFloors) {
        // A null map is ignored, so scripts may pass nothing.
        if (floors == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : floors.entrySet()) {
            // Only values that are already Numbers are applied. A numeric string such as "64" is
            // skipped here, even though numberOf would parse it.
            if (entry.getValue() instanceof Number value) {
                applyConsumerFloor(entry.getKey(), value.doubleValue(), rpmFloors);
            }
        }
    }

    static void applyConsumerFloor(Object target, double value, boolean rpmFloor) {
        String id;
        // A Block is resolved to its registry key text through BuiltInRegistries.BLOCK.
        if (target instanceof Block block) {
            id = BuiltInRegistries.BLOCK.getKey(block).toString();
        } else if (target instanceof ResourceLocation location) {
            id = location.toString();
        } else {
            // Strings and any other objects become their String.valueOf text, so a null target is
            // stored under "null".
            id = String.valueOf(target);
        }
        // One routine serves both maps; the flag selects the RPM floor store or the SU floor
        // store.
        if (rpmFloor) {
            VanillaLimitsConfig.putConsumerRpmFloor(id, (float) value);
        } else {
            VanillaLimitsConfig.putConsumerSuFloor(id, (float) value);
        }
    }

    static void applyVanillaBracket(Map<?, ?> settings, boolean wooden) {
        if (settings == null) {
            return;
        }
        // numberOf also accepts numeric strings, so "8" becomes 8.0 and then 8 through intValue.
        Number extraLength = numberOf(settings, "extraLength", "extra_length");
        Number maxAdjacent = numberOf(settings, "maxAdjacent", "max_adjacent");
        Number minDistance = numberOf(settings, "minDistance", "min_distance");
        // Wooden and metal brackets read the same keys; only the target setters differ.
        if (wooden) {
            if (extraLength != null) VanillaLimitsConfig.setWoodenBracketExtraLength(extraLength.intValue());
            if (maxAdjacent != null) VanillaLimitsConfig.setWoodenBracketMaxAdjacent(maxAdjacent.intValue());
            if (minDistance != null) VanillaLimitsConfig.setWoodenBracketMinDistance(minDistance.intValue());
            return;
        }
        if (extraLength != null) VanillaLimitsConfig.setMetalBracketExtraLength(extraLength.intValue());
        if (maxAdjacent != null) VanillaLimitsConfig.setMetalBracketMaxAdjacent(maxAdjacent.intValue());
        if (minDistance != null) VanillaLimitsConfig.setMetalBracketMinDistance(minDistance.intValue());
    }

    static void applyShaftLimits(Map<?, ?> s) {
        if (s == null) {
            return;
        }
        Number maxLength = numberOf(s, "maxLength", "max_length");
        Number maxStress = numberOf(s, "maxStress", "max_stress");
        // Each setter runs only when its key resolved to a number, so a partial map changes only
        // those limits.
        if (maxLength != null) VanillaLimitsConfig.setShaftMaxLength(maxLength.intValue());
        if (maxStress != null) VanillaLimitsConfig.setShaftMaxStress(maxStress.floatValue());
    }

    static void applyCogLimits(Map<?, ?> s) {
        if (s == null) {
            return;
        }
        Number maxStress = numberOf(s, "maxStress", "max_stress");
        // Large-cog stress has its own key here, unlike TierBuilder.limits, which derives it as
        // twice the small ceiling.
        Number maxLargeStress = numberOf(s, "maxLargeStress", "max_large_stress");
        if (maxStress != null) VanillaLimitsConfig.setCogMaxStress(maxStress.floatValue());
        if (maxLargeStress != null) VanillaLimitsConfig.setLargeCogMaxStress(maxLargeStress.floatValue());
    }

    static void applyBeltLimits(Map<?, ?> s) {
        if (s == null) {
            return;
        }
        Number maxLength = numberOf(s, "maxLength", "max_length");
        Number maxStress = numberOf(s, "maxStress", "max_stress");
        if (maxLength != null) VanillaLimitsConfig.setBeltMaxLength(maxLength.intValue());
        if (maxStress != null) VanillaLimitsConfig.setBeltMaxStress(maxStress.floatValue());
    }

    static void applyCoaxialLimits(Map<?, ?> map) {
        if (map == null) return;
        Number maxStress = numberOf(map, "maxStress", "max_stress");
        // The same key names as applyCogLimits, but these write the coaxial ceilings.
        Number maxLargeStress = numberOf(map, "maxLargeStress", "max_large_stress");
        if (maxStress != null) VanillaLimitsConfig.setCoaxialCogMaxStress(maxStress.floatValue());
        if (maxLargeStress != null) VanillaLimitsConfig.setLargeCoaxialCogMaxStress(maxLargeStress.floatValue());
    }

    static void applyCornerShaftLimits(Map<?, ?> map) {
        if (map == null) return;
        Number maxLength = numberOf(map, "maxLength", "max_length");
        Number maxStress = numberOf(map, "maxStress", "max_stress");
        if (maxLength != null) VanillaLimitsConfig.setCornerShaftMaxLength(maxLength.intValue());
        if (maxStress != null) VanillaLimitsConfig.setCornerShaftMaxStress(maxStress.floatValue());
    }

    static void applyDifferentialLimits(Map<?, ?> map) {
        if (map == null) return;
        Number maxStress = numberOf(map, "maxStress", "max_stress");
        if (maxStress != null) VanillaLimitsConfig.setDifferentialMaxStress(maxStress.floatValue());
    }

    static void applyPlanetaryLimits(Map<?, ?> map) {
        if (map == null) return;
        Number maxStress = numberOf(map, "maxStress", "max_stress");
        if (maxStress != null) VanillaLimitsConfig.setPlanetaryGearsetMaxStress(maxStress.floatValue());
    }

    static void applyRecipeCategory(String key, Map<?, ?> spec) {
        // A blank key such as "  " or a null spec leaves the categories unchanged.
        if (key == null || key.isBlank() || spec == null) {
            return;
        }
        // Stores a fully built constraint whose missing fields are 0, replacing any earlier
        // category with the same key.
        RecipeConstraintConfig.putCategory(key, parseRecipeConstraintSpec(spec));
    }

    static void applyRecipeConstraint(String recipeId, Map<?, ?> spec) {
        if (recipeId == null || spec == null) {
            return;
        }
        // A non-string category value is kept as its String.valueOf text.
        String category = stringOf(spec, "category");
        Number extraSu = numberOf(spec, "extraSu", "extra_su");
        Number rpmFloor = numberOf(spec, "rpmFloor", "rpm_floor");
        Number rpmCeiling = numberOf(spec, "rpmCeiling", "rpm_ceiling");
        // Missing fields are passed as null, leaving it to RecipeConstraintConfig how an absent
        // value combines with the category.
        RecipeConstraintConfig.putRecipeFromSpec(
                recipeId, category,
                extraSu != null ? extraSu.floatValue() : null,
                rpmFloor != null ? rpmFloor.floatValue() : null,
                rpmCeiling != null ? rpmCeiling.floatValue() : null);
        // Logs every per-recipe override at info level, including the raw Number objects and any
        // null fields.
        CreateKineticsTiersMod.LOGGER.info(
                "KubeJS recipe constraint {}: extraSu={} rpmFloor={} rpmCeiling={} category={}",
                recipeId, extraSu, rpmFloor, rpmCeiling, category);
    }

    static void applyRecipeConstraintPattern(String pattern, Map<?, ?> spec) {
        if (pattern == null || spec == null) {
            return;
        }
        // Parsed like applyRecipeConstraint, but added as a pattern and not logged.
        String category = stringOf(spec, "category");
        Number extraSu = numberOf(spec, "extraSu", "extra_su");
        Number rpmFloor = numberOf(spec, "rpmFloor", "rpm_floor");
        Number rpmCeiling = numberOf(spec, "rpmCeiling", "rpm_ceiling");
        RecipeConstraintConfig.addPatternFromSpec(
                pattern, category,
                extraSu != null ? extraSu.floatValue() : null,
                rpmFloor != null ? rpmFloor.floatValue() : null,
                rpmCeiling != null ? rpmCeiling.floatValue() : null);
    }

    private static RecipeConstraint parseRecipeConstraintSpec(Map<?, ?> spec) {
        Number extraSu = numberOf(spec, "extraSu", "extra_su");
        Number rpmFloor = numberOf(spec, "rpmFloor", "rpm_floor");
        Number rpmCeiling = numberOf(spec, "rpmCeiling", "rpm_ceiling");
        // Missing or unparsable fields become 0f. For example {extra_su: 4} gives (4f, 0f, 0f).
        return new RecipeConstraint(
                extraSu != null ? extraSu.floatValue() : 0f,
                rpmFloor != null ? rpmFloor.floatValue() : 0f,
                rpmCeiling != null ? rpmCeiling.floatValue() : 0f);
    }

    private static String stringOf(Map<?, ?> map, String key) {
        Object value = mapGet(map, key);
        // A missing key or a null value yields null; anything else is converted with
        // String.valueOf.
        return value != null ? String.valueOf(value) : null;
    }

    private static Number numberOf(Map<?, ?> map, String key, String altKey) {
        // Tries the camelCase key first and falls back to the snake_case key when that value is
        // null. So {maxStress: null, max_stress: 512} yields 512 here, unlike TierBuilder.integer
        // and dbl.
        Object value = mapGet(map, key);
        if (value == null) {
            value = mapGet(map, altKey);
        }
        return asNumber(value);
    }

    private static Object mapGet(Map<?, ?> map, String key) {
        // Null map or key yields null, so callers can chain lookups without their own checks.
        if (map == null || key == null) {
            return null;
        }
        // The direct lookup handles the usual String keys. A present key with a null value returns
        // null, which numberOf treats as absent.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // Fallback linear scan comparing the text of each key, so maps with keys that are not Java
        // Strings still match by name.
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && key.equals(String.valueOf(entry.getKey()))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static Number asNumber(Object value) {
        if (value == null) {
            return null;
        }
        // Numbers pass through unchanged, so the caller chooses intValue or floatValue.
        if (value instanceof Number n) {
            return n;
        }
        try {
            // Trimmed text is parsed as a double, so " 12 " gives 12.0. Text such as "abc" or true
            // fails and yields null, as if the key were missing.
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Each call posts a new DefineEvent with an empty queue; the tiers created by its handlers
     * register in afterPosted once the handlers return.
     */
    public static void postDefineEvent() {
        DEFINE.post(new DefineEvent());
    }

    /** Script-facing helpers exposed as {@code CreateKinetics.*}. */
    public static final class Binding {
        /**
         * Only static methods are used; the private constructor keeps instances from being made.
         */
        private Binding() {
        }

        /**
         * Start defining a tier that registers itself again after every
         * component call.
         */
        public static TierBuilder create(String id) {
            // Such a builder registers again after every component call and after limits. The
            // pattern create(id).shaft(...).cogwheel(...) therefore registers twice, the last time
            // with both components.
            return new TierBuilder(id).autoRegister();
        }

        /** Override the structural consumer SU floor. */
        public static void consumerSuFloor(double value) {
            // Same effect as DefineEvent.consumerSuFloor, but usable outside the startup event and
            // applied at the moment of the call.
            VanillaLimitsConfig.setConsumerSuFloor((float) value);
        }

        /** Register a structural consumer floor by block id, {@link Block}, or {@link ResourceLocation}. */
        public static void consumerSuFloor(Object target, double value) {
            applyConsumerFloor(target, value, false);
        }

        /** Register many structural consumer floors from a record keyed by block id. */
        public static void consumerSuFloors(Map<?, ?> floors) {
            // Non-numeric values are skipped, as described at applyConsumerFloors.
            applyConsumerFloors(floors, false);
        }

        /** Override the fallback minimum generator RPM when a consumer has no exact floor. */
        public static void consumerRpmFloor(double value) {
            VanillaLimitsConfig.setConsumerRpmFloor((float) value);
        }

        /** Register a minimum generator RPM for a consumer block id, {@link Block}, or {@link ResourceLocation}. */
        public static void consumerRpmFloor(Object target, double value) {
            applyConsumerFloor(target, value, true);
        }

        /** Register many minimum generator RPMs from a record keyed by block id. */
        public static void consumerRpmFloors(Map<?, ?> floors) {
            applyConsumerFloors(floors, true);
        }

        /** Require vanilla brackets to be supported by a ground path connected to the placement. */
        public static void requireBracketPathToGround(boolean required) {
            VanillaLimitsConfig.setRequireBracketPathToGround(required);
        }

        /** Maximum traversal depth for vanilla bracket-to-ground support checks. */
        public static void bracketGroundSearchLimit(int limit) {
            VanillaLimitsConfig.setBracketGroundSearchLimit(limit);
        }

        /** Configure vanilla wooden bracket span and neighboring-bracket limits. */
        public static void woodenBracket(Map<?, ?> settings) {
            applyVanillaBracket(settings, true);
        }

        /** Configure vanilla metal bracket span and neighboring-bracket limits. */
        public static void metalBracket(Map<?, ?> settings) {
            applyVanillaBracket(settings, false);
        }

        /** Configure default shaft limits. */
        public static void shaftLimits(Map<?, ?> settings) {
            applyShaftLimits(settings);
        }

        /** Configure default cogwheel limits. */
        public static void cogLimits(Map<?, ?> settings) {
            applyCogLimits(settings);
        }

        /** Configure default belt limits. */
        public static void beltLimits(Map<?, ?> settings) {
            applyBeltLimits(settings);
        }

        /** Configure coaxial cogwheel SU ceilings. */
        public static void coaxialLimits(Map<?, ?> settings) {
            applyCoaxialLimits(settings);
        }

        /** Configure corner-shaft limits. */
        public static void cornerShaftLimits(Map<?, ?> settings) {
            applyCornerShaftLimits(settings);
        }

        /** Configure differential SU ceiling. */
        public static void differentialLimits(Map<?, ?> settings) {
            applyDifferentialLimits(settings);
        }

        /** Configure planetary-gearset SU ceiling. */
        public static void planetaryLimits(Map<?, ?> settings) {
            applyPlanetaryLimits(settings);
        }

        /** Define or replace a recipe constraint category. */
        public static void recipeCategory(String key, Map<?, ?> settings) {
            // Same checks as the event form: a blank key or null settings does nothing.
            applyRecipeCategory(key, settings);
        }

        /** Override the constraint for one recipe id. */
        public static void recipeConstraint(String recipeId, Map<?, ?> settings) {
            applyRecipeConstraint(recipeId, settings);
        }

        /** Add a recipe constraint pattern. */
        public static void recipeConstraintPattern(String pattern, Map<?, ?> settings) {
            applyRecipeConstraintPattern(pattern, settings);
        }

        /**
         * Run a {@code define} callback right away and register the tiers it
         * created.
         */
        public static void define(Consumer<DefineEvent> callback) {
            // The event is built directly and never posted, so afterPosted does not run; the
            // explicit flush below replaces it.
            DefineEvent event = new DefineEvent();
            // Runs synchronously. Builders from event.create are not in auto mode, so each is
            // registered once, by the flush.
            callback.accept(event);
            // Registers the queued builders in creation order and then clears the queue.
            event.flush();
        }
    }
}
