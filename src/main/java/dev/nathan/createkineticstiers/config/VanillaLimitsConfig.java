/*
 * Keeps the kinetic limits for Create blocks in mutable static fields: shaft and belt lengths,
 * stress caps per gear type, bracket spacing rules, and consumer SU/RPM floors. Each field starts
 * at a built-in default and can be replaced either by load(), which reads a JSON file from the
 * config directory, or by the public setters. load() overwrites only the keys present in the file;
 * loadFloorMap rebuilds the two per-block floor maps. The block-taking floor getters look up a
 * block's registry id in those maps and fall back to the global floor. parseBlockId resolves ids
 * for both the map loader and the put methods, adding the create namespace when none is given.
 */
package dev.nathan.createkineticstiers.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Create-block kinetic limits with global defaults and per-block-id overrides.
 */
public final class VanillaLimitsConfig {

    /**
     * Defaults until load() or a setter replaces them. load() copies shaft length and stress from
     * JSON without clamping, so a negative value in the file is kept, while the setters below
     * clamp at zero.
     */
    private static int shaftMaxLength = 16;
    private static float shaftMaxStress = 256f;

    /**
     * Plain cogwheel stress caps; the large variant defaults to twice the small one. The coaxial
     * and shaftless pairs below follow the same 256/512 pattern.
     */
    private static float cogMaxStress = 256f;
    private static float largeCogMaxStress = 512f;

    private static float coaxialCogMaxStress = 256f;
    private static float largeCoaxialCogMaxStress = 512f;

    private static float shaftlessCogMaxStress = 256f;
    private static float largeShaftlessCogMaxStress = 512f;

    /**
     * Corner shafts have their own length and stress limits, read from the corner_shaft section
     * independently of the straight shaft.
     */
    private static int cornerShaftMaxLength = 16;
    private static float cornerShaftMaxStress = 256f;

    private static float differentialMaxStress = 512f;
    private static float planetaryGearsetMaxStress = 512f;

    /**
     * Belt limits come from the belt section; like the shaft, load() takes max_length as given,
     * and only setBeltMaxLength clamps it to zero or more.
     */
    private static int beltMaxLength = 20;
    private static float beltMaxStress = 256f;

    /**
     * Extra length granted per bracket type. load() accepts negative extra_length values from JSON
     * unchanged, whereas the setters clamp to zero.
     */
    private static int woodenBracketExtra = 4;
    private static int metalBracketExtra = 8;
    /**
     * Adjacency and spacing counts are clamped to zero or more on every write path, both JSON keys
     * and setters.
     */
    private static int woodenBracketMaxAdjacent = 2;
    private static int metalBracketMaxAdjacent = 3;
    private static int woodenBracketMinDistance = 4;
    private static int metalBracketMinDistance = 4;

    /**
     * Read from bracket.require_path_to_ground. The search limit below is floored at 8 both in
     * load() and in its setter.
     */
    private static boolean requireBracketPathToGround = true;
    /** Search limit for the bracket path to ground; never below 8. */
    private static int bracketGroundSearchLimit = 128;

    /** Default consumer SU floor; per-block overrides live in the map below. */
    private static float consumerSuFloor = 8f;
    /**
     * Per-block SU floor overrides keyed by registry id. loadFloorMap clears it on every load()
     * that gets that far, and putConsumerSuFloor adds to it between loads.
     */
    private static final Map<ResourceLocation, Float> consumerSuFloors = new HashMap<>();

    /** Default consumer RPM floor; per-block overrides live in the map below. */
    private static float consumerRpmFloor = 16f;
    /**
     * Per-block RPM floor overrides, with the same clearing and filling rules as the SU map.
     */
    private static final Map<ResourceLocation, Float> consumerRpmFloors = new HashMap<>();

    /**
     * All state and methods are static, so the class is never instantiated.
     */
    private VanillaLimitsConfig() {}

    /**
     * Loads vanilla kinetic overrides from {@code create_kinetics_tiers/vanilla_limits.json}.
     */
    public static void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("create_kinetics_tiers/vanilla_limits.json");
        // When the file is absent, nothing changes: every field keeps its current value and
        // neither floor map is cleared.
        if (!Files.isRegularFile(path)) {
            return;
        }
        // One catch covers every failure: read errors, malformed JSON, a non-object root
        // (getAsJsonObject throws), and a value of the wrong type (getAsInt or getAsFloat throws).
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Sections that are missing or not objects are skipped, and missing keys keep their
            // current values. For example, {"shaft":{"max_stress":300}} sets the shaft stress to
            // 300 and leaves the length at 16.
            if (root.has("shaft") && root.get("shaft").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("shaft");
                if (section.has("max_length")) {
                    shaftMaxLength = section.get("max_length").getAsInt();
                }
                if (section.has("max_stress")) {
                    shaftMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("cogwheel") && root.get("cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("cogwheel");
                if (section.has("max_stress")) {
                    cogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("large_cogwheel") && root.get("large_cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("large_cogwheel");
                if (section.has("max_stress")) {
                    largeCogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("belt") && root.get("belt").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("belt");
                if (section.has("max_length")) {
                    beltMaxLength = section.get("max_length").getAsInt();
                }
                if (section.has("max_stress")) {
                    beltMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("coaxial_cogwheel") && root.get("coaxial_cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("coaxial_cogwheel");
                if (section.has("max_stress")) {
                    coaxialCogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("large_coaxial_cogwheel") && root.get("large_coaxial_cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("large_coaxial_cogwheel");
                if (section.has("max_stress")) {
                    largeCoaxialCogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("shaftless_cogwheel") && root.get("shaftless_cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("shaftless_cogwheel");
                if (section.has("max_stress")) {
                    shaftlessCogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("large_shaftless_cogwheel") && root.get("large_shaftless_cogwheel").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("large_shaftless_cogwheel");
                if (section.has("max_stress")) {
                    largeShaftlessCogMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("corner_shaft") && root.get("corner_shaft").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("corner_shaft");
                if (section.has("max_length")) {
                    cornerShaftMaxLength = section.get("max_length").getAsInt();
                }
                if (section.has("max_stress")) {
                    cornerShaftMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("differential") && root.get("differential").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("differential");
                if (section.has("max_stress")) {
                    differentialMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            if (root.has("planetary_gearset") && root.get("planetary_gearset").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("planetary_gearset");
                if (section.has("max_stress")) {
                    planetaryGearsetMaxStress = section.get("max_stress").getAsFloat();
                }
            }
            // Both nested keys (wooden.extra_length) and flat keys (wooden_extra_length) are
            // accepted. The flat keys are read afterwards, so they win: wooden.extra_length 6 plus
            // wooden_extra_length 10 gives 10.
            if (root.has("bracket") && root.get("bracket").isJsonObject()) {
                JsonObject section = root.getAsJsonObject("bracket");
                if (section.has("wooden") && section.get("wooden").isJsonObject()) {
                    JsonObject sub = section.getAsJsonObject("wooden");
                    if (sub.has("extra_length")) {
                        woodenBracketExtra = sub.get("extra_length").getAsInt();
                    }
                    if (sub.has("max_adjacent")) {
                        woodenBracketMaxAdjacent = Math.max(0, sub.get("max_adjacent").getAsInt());
                    }
                    if (sub.has("min_distance")) {
                        woodenBracketMinDistance = Math.max(0, sub.get("min_distance").getAsInt());
                    }
                }
                if (section.has("metal") && section.get("metal").isJsonObject()) {
                    JsonObject sub = section.getAsJsonObject("metal");
                    if (sub.has("extra_length")) {
                        metalBracketExtra = sub.get("extra_length").getAsInt();
                    }
                    if (sub.has("max_adjacent")) {
                        metalBracketMaxAdjacent = Math.max(0, sub.get("max_adjacent").getAsInt());
                    }
                    if (sub.has("min_distance")) {
                        metalBracketMinDistance = Math.max(0, sub.get("min_distance").getAsInt());
                    }
                }
                // Flat bracket keys apply the same clamps as their nested forms; extra length is
                // again left unclamped.
                if (section.has("wooden_extra_length")) {
                    woodenBracketExtra = section.get("wooden_extra_length").getAsInt();
                }
                if (section.has("metal_extra_length")) {
                    metalBracketExtra = section.get("metal_extra_length").getAsInt();
                }
                if (section.has("wooden_max_adjacent")) {
                    woodenBracketMaxAdjacent = Math.max(0, section.get("wooden_max_adjacent").getAsInt());
                }
                if (section.has("metal_max_adjacent")) {
                    metalBracketMaxAdjacent = Math.max(0, section.get("metal_max_adjacent").getAsInt());
                }
                if (section.has("wooden_min_distance")) {
                    woodenBracketMinDistance = Math.max(0, section.get("wooden_min_distance").getAsInt());
                }
                if (section.has("metal_min_distance")) {
                    metalBracketMinDistance = Math.max(0, section.get("metal_min_distance").getAsInt());
                }
                if (section.has("require_path_to_ground")) {
                    requireBracketPathToGround = section.get("require_path_to_ground").getAsBoolean();
                }
                if (section.has("ground_search_limit")) {
                    // Values below 8 are raised to 8. For example, 3 becomes 8, while 200 stays
                    // 200.
                    bracketGroundSearchLimit = Math.max(8, section.get("ground_search_limit").getAsInt());
                }
            }
            // Negative floors from JSON are clamped to zero, so -5 becomes 0.
            if (root.has("consumer_su_floor")) {
                consumerSuFloor = Math.max(0f, root.get("consumer_su_floor").getAsFloat());
            }
            // loadFloorMap clears the SU map even when the consumer_su_floors key is absent, which
            // drops any earlier overrides and putConsumerSuFloor entries.
            loadFloorMap(root, "consumer_su_floors", consumerSuFloors);
            if (root.has("consumer_rpm_floor")) {
                consumerRpmFloor = Math.max(0f, root.get("consumer_rpm_floor").getAsFloat());
            }
            // The RPM map is rebuilt last; if an earlier key throws, this line is never reached
            // and the old RPM overrides survive.
            loadFloorMap(root, "consumer_rpm_floors", consumerRpmFloors);
            // The summary covers only part of the state: the coaxial, shaftless, corner shaft,
            // differential and planetary values are not logged.
            CreateKineticsTiersMod.LOGGER.info(
                    "Vanilla kinetic limits: shaft length={}, stress={}; cog={}; large cog={}; belt length={}, stress={}; wooden/metal bracket extra={}, {} max adjacent={}, {} min distance={}, {}; path to ground={} (search {}); consumer SU floor={} ({} overrides); consumer RPM floor={} ({} overrides)",
                    shaftMaxLength,
                    shaftMaxStress,
                    cogMaxStress,
                    largeCogMaxStress,
                    beltMaxLength,
                    beltMaxStress,
                    woodenBracketExtra,
                    metalBracketExtra,
                    woodenBracketMaxAdjacent,
                    metalBracketMaxAdjacent,
                    woodenBracketMinDistance,
                    metalBracketMinDistance,
                    requireBracketPathToGround,
                    bracketGroundSearchLimit,
                    consumerSuFloor,
                    consumerSuFloors.size(),
                    consumerRpmFloor,
                    consumerRpmFloors.size());
        } catch (Exception e) {
            // Parsing stops at the first failing key. Fields assigned before it keep their new
            // values, and later ones keep their previous values.
            CreateKineticsTiersMod.LOGGER.warn("Failed loading {}", path, e);
        }
    }

    public static int shaftMaxLength() {
        return shaftMaxLength;
    }

    /**
     * Unlike load(), every length and stress setter clamps its input, so -4 is stored as 0.
     */
    public static void setShaftMaxLength(int value) {
        shaftMaxLength = Math.max(0, value);
    }

    public static float shaftMaxStress() {
        return shaftMaxStress;
    }

    public static void setShaftMaxStress(float value) {
        shaftMaxStress = Math.max(0f, value);
    }

    public static float cogMaxStress() {
        return cogMaxStress;
    }

    public static void setCogMaxStress(float value) {
        cogMaxStress = Math.max(0f, value);
    }

    public static float largeCogMaxStress() {
        return largeCogMaxStress;
    }

    public static void setLargeCogMaxStress(float value) {
        largeCogMaxStress = Math.max(0f, value);
    }

    public static float coaxialCogMaxStress() {
        return coaxialCogMaxStress;
    }

    public static void setCoaxialCogMaxStress(float value) {
        coaxialCogMaxStress = Math.max(0f, value);
    }

    public static float largeCoaxialCogMaxStress() {
        return largeCoaxialCogMaxStress;
    }

    public static void setLargeCoaxialCogMaxStress(float value) {
        largeCoaxialCogMaxStress = Math.max(0f, value);
    }

    public static float shaftlessCogMaxStress() {
        return shaftlessCogMaxStress;
    }

    public static void setShaftlessCogMaxStress(float value) {
        shaftlessCogMaxStress = Math.max(0f, value);
    }

    public static float largeShaftlessCogMaxStress() {
        return largeShaftlessCogMaxStress;
    }

    public static void setLargeShaftlessCogMaxStress(float value) {
        largeShaftlessCogMaxStress = Math.max(0f, value);
    }

    public static int cornerShaftMaxLength() {
        return cornerShaftMaxLength;
    }

    public static void setCornerShaftMaxLength(int value) {
        cornerShaftMaxLength = Math.max(0, value);
    }

    public static float cornerShaftMaxStress() {
        return cornerShaftMaxStress;
    }

    public static void setCornerShaftMaxStress(float value) {
        cornerShaftMaxStress = Math.max(0f, value);
    }

    public static float differentialMaxStress() {
        return differentialMaxStress;
    }

    public static void setDifferentialMaxStress(float value) {
        differentialMaxStress = Math.max(0f, value);
    }

    public static float planetaryGearsetMaxStress() {
        return planetaryGearsetMaxStress;
    }

    public static void setPlanetaryGearsetMaxStress(float value) {
        planetaryGearsetMaxStress = Math.max(0f, value);
    }

    public static int beltMaxLength() {
        return beltMaxLength;
    }

    public static void setBeltMaxLength(int value) {
        beltMaxLength = Math.max(0, value);
    }

    public static float beltMaxStress() {
        return beltMaxStress;
    }

    public static void setBeltMaxStress(float value) {
        beltMaxStress = Math.max(0f, value);
    }

    public static int woodenBracketExtraLength() {
        return woodenBracketExtra;
    }

    public static void setWoodenBracketExtraLength(int value) {
        woodenBracketExtra = Math.max(0, value);
    }

    public static int metalBracketExtraLength() {
        return metalBracketExtra;
    }

    public static void setMetalBracketExtraLength(int value) {
        metalBracketExtra = Math.max(0, value);
    }

    public static int woodenBracketMaxAdjacent() {
        return woodenBracketMaxAdjacent;
    }

    public static void setWoodenBracketMaxAdjacent(int value) {
        woodenBracketMaxAdjacent = Math.max(0, value);
    }

    public static int metalBracketMaxAdjacent() {
        return metalBracketMaxAdjacent;
    }

    public static void setMetalBracketMaxAdjacent(int value) {
        metalBracketMaxAdjacent = Math.max(0, value);
    }

    public static int woodenBracketMinDistance() {
        return woodenBracketMinDistance;
    }

    public static void setWoodenBracketMinDistance(int value) {
        woodenBracketMinDistance = Math.max(0, value);
    }

    public static int metalBracketMinDistance() {
        return metalBracketMinDistance;
    }

    public static void setMetalBracketMinDistance(int value) {
        metalBracketMinDistance = Math.max(0, value);
    }

    public static boolean requireBracketPathToGround() {
        return requireBracketPathToGround;
    }

    public static void setRequireBracketPathToGround(boolean required) {
        requireBracketPathToGround = required;
    }

    public static int bracketGroundSearchLimit() {
        return bracketGroundSearchLimit;
    }

    /**
     * The same floor of 8 as in load(), so setBracketGroundSearchLimit(0) stores 8.
     */
    public static void setBracketGroundSearchLimit(int value) {
        bracketGroundSearchLimit = Math.max(8, value);
    }

    public static float consumerSuFloor() {
        return consumerSuFloor;
    }

    /**
     * Looks up the block by its registry key. An override wins even when it is below the global
     * floor; for example, an override of 4 returns 4 while the global floor is 8.
     */
    public static float consumerSuFloor(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        Float override = consumerSuFloors.get(id);
        return override != null ? override : consumerSuFloor;
    }

    public static void setConsumerSuFloor(float value) {
        consumerSuFloor = Math.max(0f, value);
    }

    /**
     * Bare names such as "mechanical_press" go into the map under the create namespace. Unparsable
     * ids are logged and ignored, and values are clamped to zero or more.
     */
    public static void putConsumerSuFloor(String blockId, float value) {
        ResourceLocation id = parseBlockId(blockId);
        if (id == null) {
            CreateKineticsTiersMod.LOGGER.warn("Skipping invalid consumer SU floor id: {}", blockId);
            return;
        }
        consumerSuFloors.put(id, Math.max(0f, value));
    }

    public static float consumerRpmFloor() {
        return consumerRpmFloor;
    }

    /**
     * Same override-then-global lookup as consumerSuFloor(Block), but reads the RPM map.
     */
    public static float consumerRpmFloor(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        Float override = consumerRpmFloors.get(id);
        return override != null ? override : consumerRpmFloor;
    }

    public static void setConsumerRpmFloor(float value) {
        consumerRpmFloor = Math.max(0f, value);
    }

    /**
     * Entries added here last only until the next load() clears the RPM map.
     */
    public static void putConsumerRpmFloor(String blockId, float value) {
        ResourceLocation id = parseBlockId(blockId);
        if (id == null) {
            CreateKineticsTiersMod.LOGGER.warn("Skipping invalid consumer RPM floor id: {}", blockId);
            return;
        }
        consumerRpmFloors.put(id, Math.max(0f, value));
    }

    /**
     * Clears the target before reading, so a reload replaces the whole map rather than merging
     * into it. Entries whose id does not parse, or whose value is not a primitive, are skipped
     * with a warning. A primitive that is not numeric, such as "abc" or true, makes getAsFloat
     * throw, which aborts the rest of load().
     */
    private static void loadFloorMap(JsonObject root, String key, Map<ResourceLocation, Float> target) {
        target.clear();
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            return;
        }
        for (var entry : root.getAsJsonObject(key).entrySet()) {
            ResourceLocation id = parseBlockId(entry.getKey());
            if (id == null || !entry.getValue().isJsonPrimitive()) {
                CreateKineticsTiersMod.LOGGER.warn("Skipping invalid {} entry: {}", key, entry.getKey());
                continue;
            }
            // A negative override clamps to zero. A duplicate id cannot appear here, because the
            // keys come from a single JSON object.
            target.put(id, Math.max(0f, entry.getValue().getAsFloat()));
        }
    }

    /** Ids without a namespace default to {@code create}; returns null for unparsable ids. */
    public static ResourceLocation parseBlockId(String id) {
        try {
            // "fan" resolves to create:fan, and "minecraft:stone" is parsed as written. Ids with
            // illegal characters throw, and so does a null id (indexOf on null); both are caught
            // and return null.
            return id.indexOf(':') < 0
                    ? ResourceLocation.fromNamespaceAndPath("create", id)
                    : ResourceLocation.parse(id);
        } catch (Exception e) {
            return null;
        }
    }
}
