/*
 * Reads tier JSON files from one directory and registers each parsed definition in
 * KineticsTierRegistry. loadAll handles .json files in sorted path order, so if two files share an
 * id, the later one replaces the earlier in the registry. Each file succeeds or fails on its own:
 * errors are logged and that file is skipped. parse reads snake_case keys, with camelCase
 * fallbacks and defaults, and passes the values to KineticsTierDefinition.create; toJson
 * serializes a definition back out with pretty printing.
 */
package dev.nathan.createkineticstiers.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Loads tier definitions from JSON files. */
public final class KineticsTierJsonLoader {

    /**
     * Used only by toJson; parsing goes through JsonParser instead.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private KineticsTierJsonLoader() {}

    /**
     * A null or non-directory path returns silently. Files.list reads only the top level, so
     * subdirectories are not searched.
     */
    public static void loadAll(Path directory) {
        if (directory == null || !Files.isDirectory(directory)) return;
        try (Stream<Path> stream = Files.list(directory)) {
            stream
                    .filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .forEach(KineticsTierJsonLoader::loadOne);
        } catch (IOException e) {
            CreateKineticsTiersMod.LOGGER.warn("Failed listing kinetic tiers in {}", directory, e);
        }
    }

    private static void loadOne(Path file) {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Only an explicit top-level "enabled": false skips the file; a missing key counts as
            // enabled.
            if (root.has("enabled") && !root.get("enabled").getAsBoolean()) return;
            // Without an "id" key, the file name minus its trailing ".json" is used, e.g.
            // "gold.json" gives the id "gold".
            String id = root.has("id") ? root.get("id").getAsString()
                    : file.getFileName().toString().replaceFirst("\\.json$", "");
            KineticsTierRegistry.register(parse(id, root));
        } catch (Exception e) {
            CreateKineticsTiersMod.LOGGER.warn("Failed loading kinetic tier {}", file, e);
        }
    }

    /**
     * A missing display name stays null here, so create title-cases the id instead.
     */
    public static KineticsTierDefinition parse(String id, JsonObject root) {
        return KineticsTierDefinition.create(
                id,
                str(root, "display_name", "displayName", null),
                str(root, "color", "colour", "#FFFFFF"),
                parseShaft(root, "shaft", 16, 256f),
                parseCog(root, "cogwheel", 256f),
                parseCog(root, "large_cogwheel", 512f),
                parseBelt(root),
                parseBracket(root),
                parseCog(root, "coaxial_cogwheel", 256f),
                parseCog(root, "large_coaxial_cogwheel", 512f),
                parseCog(root, "shaftless_cogwheel", 256f),
                parseCog(root, "large_shaftless_cogwheel", 512f),
                parseShaft(root, "corner_shaft", 16, 256f),
                parseCog(root, "differential", 512f),
                parseCog(root, "planetary_gearset", 512f));
    }

    /**
     * A missing or non-object section yields disabled ShaftSettings.defaults, whose 16 and 256
     * match the values every caller passes. A present section is enabled unless it says "enabled":
     * false, so "shaft": {} gives an enabled shaft with length 16 and stress 256.
     */
    private static KineticsTierDefinition.ShaftSettings parseShaft(JsonObject root, String key, int defaultLen, float defaultStress) {
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            return KineticsTierDefinition.ShaftSettings.defaults(false);
        }
        JsonObject section = root.getAsJsonObject(key);
        boolean enabled = !section.has("enabled") || section.get("enabled").getAsBoolean();
        return new KineticsTierDefinition.ShaftSettings(
                enabled,
                intVal(section, "max_length", "maxLength", defaultLen),
                floatVal(section, "max_stress", "maxStress", defaultStress));
    }

    /**
     * Unlike parseShaft, the disabled fallback keeps the stress passed in, so large parts still
     * default to 512 when absent.
     */
    private static KineticsTierDefinition.CogSettings parseCog(JsonObject root, String key, float defaultStress) {
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            return new KineticsTierDefinition.CogSettings(false, defaultStress);
        }
        JsonObject section = root.getAsJsonObject(key);
        boolean enabled = !section.has("enabled") || section.get("enabled").getAsBoolean();
        return new KineticsTierDefinition.CogSettings(enabled, floatVal(section, "max_stress", "maxStress", defaultStress));
    }

    private static KineticsTierDefinition.BeltSettings parseBelt(JsonObject root) {
        if (!root.has("belt") || !root.get("belt").isJsonObject()) {
            return KineticsTierDefinition.BeltSettings.defaults(false);
        }
        JsonObject belt = root.getAsJsonObject("belt");
        boolean enabled = !belt.has("enabled") || belt.get("enabled").getAsBoolean();
        return new KineticsTierDefinition.BeltSettings(
                enabled,
                intVal(belt, "max_length", "maxLength", 20),
                floatVal(belt, "max_stress", "maxStress", 256f));
    }

    private static KineticsTierDefinition.BracketSettings parseBracket(JsonObject root) {
        if (!root.has("bracket") || !root.get("bracket").isJsonObject()) {
            return KineticsTierDefinition.BracketSettings.defaults(false);
        }
        JsonObject bracket = root.getAsJsonObject("bracket");
        boolean enabled = !bracket.has("enabled") || bracket.get("enabled").getAsBoolean();
        return new KineticsTierDefinition.BracketSettings(
                enabled,
                intVal(bracket, "extra_length", "extraLength", 8),
                intVal(bracket, "max_adjacent", "maxAdjacent", 2),
                intVal(bracket, "min_distance", "minDistance", 4));
    }

    /**
     * The snake key wins when both keys hold primitives; a JSON null, object or array under a key
     * is skipped, so the next key or the default is used.
     */
    private static String str(JsonObject root, String snake, String camel, String defaultValue) {
        if (root.has(snake) && root.get(snake).isJsonPrimitive()) return root.get(snake).getAsString();
        if (root.has(camel) && root.get(camel).isJsonPrimitive()) return root.get(camel).getAsString();
        return defaultValue;
    }

    /**
     * If the snake key is present, it is used even when it is not a primitive; the camel key is
     * then never consulted and the default applies. For example, {"max_length": {}, "maxLength":
     * 8} gives the default. A non-numeric string makes getAsInt throw, which loadOne catches.
     */
    private static int intVal(JsonObject root, String snake, String camel, int defaultValue) {
        JsonElement el = root.has(snake) ? root.get(snake) : root.get(camel);
        return el != null && el.isJsonPrimitive() ? el.getAsInt() : defaultValue;
    }

    private static float floatVal(JsonObject root, String snake, String camel, float defaultValue) {
        JsonElement el = root.has(snake) ? root.get(snake) : root.get(camel);
        return el != null && el.isJsonPrimitive() ? el.getAsFloat() : defaultValue;
    }

    /** Pretty-printed JSON of a tier definition. */
    public static String toJson(KineticsTierDefinition tier) {
        // Output keys are the record component names, such as "largeCogwheel", and nested settings
        // become objects.
        return GSON.toJson(tier);
    }
}
