/*
 * Immutable description of one kinetic tier: id, display name and color, plus one settings record
 * for each part kind, each with an enabled flag and limits. create replaces null or blank inputs
 * with a title-cased id, white color and disabled default settings, so its results have no null
 * components. anyEnabled and hasRelays still null-check each component, because the canonical
 * constructor can be called directly with nulls.
 */
package dev.nathan.createkineticstiers.config;

public record KineticsTierDefinition(
        String id,
        String displayName,
        String color,
        ShaftSettings shaft,
        CogSettings cogwheel,
        CogSettings largeCogwheel,
        BeltSettings belt,
        BracketSettings bracket,
        CogSettings coaxialCogwheel,
        CogSettings largeCoaxialCogwheel,
        CogSettings shaftlessCogwheel,
        CogSettings largeShaftlessCogwheel,
        ShaftSettings cornerShaft,
        CogSettings differential,
        CogSettings planetaryGearset
) {

    /**
     * Default shaft limits are a length of 16 and a stress of 256.
     */
    public record ShaftSettings(boolean enabled, int maxLength, float maxStress) {
        public static ShaftSettings defaults(boolean enabled) {
            return new ShaftSettings(enabled, 16, 256f);
        }
    }

    /**
     * defaults gives 256 stress and largeDefaults 512; create uses the large value for large cogs,
     * differentials and planetary gearsets.
     */
    public record CogSettings(boolean enabled, float maxStress) {
        public static CogSettings defaults(boolean enabled) {
            return new CogSettings(enabled, 256f);
        }

        public static CogSettings largeDefaults(boolean enabled) {
            return new CogSettings(enabled, 512f);
        }
    }

    /**
     * Belts default to a length of 20, larger than the shaft default of 16.
     */
    public record BeltSettings(boolean enabled, int maxLength, float maxStress) {
        public static BeltSettings defaults(boolean enabled) {
            return new BeltSettings(enabled, 20, 256f);
        }
    }

    /**
     * Bracket defaults are an extra length of 8, at most 2 adjacent and a minimum distance of 4.
     */
    public record BracketSettings(boolean enabled, int extraLength, int maxAdjacent, int minDistance) {
        public static BracketSettings defaults(boolean enabled) {
            return new BracketSettings(enabled, 8, 2, 4);
        }
    }

    /**
     * True if any component is enabled; a null component counts as disabled.
     */
    public boolean anyEnabled() {
        return (shaft != null && shaft.enabled())
                || (cogwheel != null && cogwheel.enabled())
                || (largeCogwheel != null && largeCogwheel.enabled())
                || (belt != null && belt.enabled())
                || (bracket != null && bracket.enabled())
                || (coaxialCogwheel != null && coaxialCogwheel.enabled())
                || (largeCoaxialCogwheel != null && largeCoaxialCogwheel.enabled())
                || (shaftlessCogwheel != null && shaftlessCogwheel.enabled())
                || (largeShaftlessCogwheel != null && largeShaftlessCogwheel.enabled())
                || (cornerShaft != null && cornerShaft.enabled())
                || (differential != null && differential.enabled())
                || (planetaryGearset != null && planetaryGearset.enabled());
    }

    /**
     * Like anyEnabled, but without belt and bracket, so a tier whose only enabled part is a belt
     * returns true there and false here.
     */
    public boolean hasRelays() {
        return (shaft != null && shaft.enabled())
                || (cogwheel != null && cogwheel.enabled())
                || (largeCogwheel != null && largeCogwheel.enabled())
                || (coaxialCogwheel != null && coaxialCogwheel.enabled())
                || (largeCoaxialCogwheel != null && largeCoaxialCogwheel.enabled())
                || (shaftlessCogwheel != null && shaftlessCogwheel.enabled())
                || (largeShaftlessCogwheel != null && largeShaftlessCogwheel.enabled())
                || (cornerShaft != null && cornerShaft.enabled())
                || (differential != null && differential.enabled())
                || (planetaryGearset != null && planetaryGearset.enabled());
    }

    public static KineticsTierDefinition create(
            String id,
            String displayName,
            String color,
            ShaftSettings shaft,
            CogSettings cogwheel,
            CogSettings largeCogwheel,
            BeltSettings belt,
            BracketSettings bracket,
            CogSettings coaxialCogwheel,
            CogSettings largeCoaxialCogwheel,
            CogSettings shaftlessCogwheel,
            CogSettings largeShaftlessCogwheel,
            ShaftSettings cornerShaft,
            CogSettings differential,
            CogSettings planetaryGearset
    ) {
        // Missing settings become disabled defaults, so callers can read limits without null
        // checks.
        return new KineticsTierDefinition(
                id,
                displayName != null && !displayName.isBlank() ? displayName : titleCase(id),
                color != null && !color.isBlank() ? color : "#FFFFFF",
                shaft != null ? shaft : ShaftSettings.defaults(false),
                cogwheel != null ? cogwheel : CogSettings.defaults(false),
                largeCogwheel != null ? largeCogwheel : CogSettings.largeDefaults(false),
                belt != null ? belt : BeltSettings.defaults(false),
                bracket != null ? bracket : BracketSettings.defaults(false),
                coaxialCogwheel != null ? coaxialCogwheel : CogSettings.defaults(false),
                largeCoaxialCogwheel != null ? largeCoaxialCogwheel : CogSettings.largeDefaults(false),
                shaftlessCogwheel != null ? shaftlessCogwheel : CogSettings.defaults(false),
                largeShaftlessCogwheel != null ? largeShaftlessCogwheel : CogSettings.largeDefaults(false),
                cornerShaft != null ? cornerShaft : ShaftSettings.defaults(false),
                differential != null ? differential : CogSettings.largeDefaults(false),
                planetaryGearset != null ? planetaryGearset : CogSettings.largeDefaults(false)
        );
    }

    /**
     * Capitalizes only the first character and turns underscores in the rest into spaces, e.g.
     * "iron_tier" becomes "Iron tier"; null or empty gives "Tier".
     */
    private static String titleCase(String value) {
        if (value == null || value.isEmpty()) {
            return "Tier";
        }
        char first = Character.toUpperCase(value.charAt(0));
        return first + value.substring(1).replace('_', ' ');
    }
}
