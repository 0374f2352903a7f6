package dev.nathan.createkineticstiers.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Per-recipe mechanical constraints, read from {@code config/create_kinetics_tiers/recipe_constraints.json}
 * or registered programmatically. Three lookup levels:
 *
 * <ol>
 *   <li>{@code categories} — named, reusable presets: {@code { "large": { "extra_su": 2048 } }}</li>
 *   <li>{@code recipes} — exact recipe-id → constraint (inline, or a category reference via
 *       {@code "category"} plus optional inline overrides, which are merged on top of the category)</li>
 *   <li>{@code patterns} — {@code { "match": "<regex>", ... constraint fields }} rules matched against
 *       the recipe id with {@code Matcher.matches} (anchored) evaluated in order</li>
 * </ol>
 *
 * <p>Programmatic registration:
 * <ul>
 *   <li>{@link #putCategory(String, RecipeConstraint)}</li>
 *   <li>{@link #putRecipe(String, RecipeConstraint)} and
 *       {@link #putRecipeFromSpec(String, String, Float, Float, Float)} (category + overrides)</li>
 *   <li>{@link #addPattern(String, RecipeConstraint)} and
 *       {@link #addPatternFromSpec(String, String, Float, Float, Float)}</li>
 * </ul>
 * Example config:
 *
 * <pre>
 * {
 *   "categories": {
 *     "stress_only": { "rpm_floor": 8 },
 *     "large": { "extra_su": 2048 },
 *     "mega": { "extra_su": 6144, "rpm_ceiling": 64 }
 *   },
 *   "recipes": {
 *     "mymod:rare_bearing_using_pressing": { "category": "stress_only" },
 *     "mymod:mega_furnace_using_smelting": { "category": "large", "extra_su": 8192 }
 *   },
 *   "patterns": [
 *     { "match": "create_expansion:.*_using_pressing",
 *       "category": "large" }
 *   ]
 * }
 * </pre>
 *
 * <p>Ids use {@link ResourceLocation#parse}. Resolved results are cached per recipe id until the
 * configuration changes.
 */
public final class RecipeConstraintConfig {
    /**
     * Constraints are merged when registered, so a later change to a category does not reach
     * recipes or patterns that already referenced it.
     */
    private static final Map<String, RecipeConstraint> categories = new LinkedHashMap<>();
    private static final Map<ResourceLocation, RecipeConstraint> exact = new LinkedHashMap<>();
    private static final List<PatternEntry> patterns = new ArrayList<>();
    /**
     * Misses are stored as RecipeConstraint.NONE because ConcurrentHashMap rejects null values;
     * every registration method clears this cache.
     */
    private static final Map<ResourceLocation, RecipeConstraint> resolveCache = new ConcurrentHashMap<>();

    private RecipeConstraintConfig() {}

    /**
     * Wipes all state first, including anything registered programmatically, so registrations made
     * before this call are lost. A missing file leaves everything empty.
     */
    public static void load() {
        categories.clear();
        exact.clear();
        patterns.clear();
        resolveCache.clear();

        Path path = FMLPaths.CONFIGDIR.get().resolve("create_kinetics_tiers/recipe_constraints.json");
        if (!Files.isRegularFile(path)) return;

        try (Reader reader = Files.newBufferedReader(path)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            // Categories are read before recipes and patterns so their "category" references can
            // resolve. A category may reference another category, but only one that appears
            // earlier in the file.
            if (root.has("categories") && root.get("categories").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("categories").entrySet()) {
                    // Non-object category values are skipped without a warning.
                    if (!e.getValue().isJsonObject()) continue;
                    categories.put(e.getKey(), parseConstraint(e.getValue().getAsJsonObject(), null));
                }
            }

            if (root.has("recipes") && root.get("recipes").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("recipes").entrySet()) {
                    ResourceLocation id = parseRecipeId(e.getKey());
                    if (id == null || !e.getValue().isJsonObject()) {
                        CreateKineticsTiersMod.LOGGER.warn("Skipping invalid recipe constraint id: {}", e.getKey());
                        continue;
                    }
                    exact.put(id, parseConstraint(e.getValue().getAsJsonObject(), null));
                }
            }

            if (root.has("patterns") && root.get("patterns").isJsonArray()) {
                // Array order is kept, because the first matching pattern wins in resolve.
                for (JsonElement el : root.getAsJsonArray("patterns")) {
                    if (!el.isJsonObject()) continue;
                    JsonObject o = el.getAsJsonObject();
                    if (!o.has("match")) continue;
                    // A non-string "match" throws here and ends the whole load.
                    String regex = o.get("match").getAsString();
                    try {
                        patterns.add(new PatternEntry(Pattern.compile(regex), parseConstraint(o, null)));
                    } catch (PatternSyntaxException e) {
                        CreateKineticsTiersMod.LOGGER.warn("Invalid recipe constraint regex: {}", regex, e);
                    }
                }
            }

            CreateKineticsTiersMod.LOGGER.info("Recipe constraints: {} categories, {} exact, {} patterns",
                    categories.size(), exact.size(), patterns.size());
        } catch (Exception e) {
            // Entries read before the failure stay registered and the rest are dropped.
            CreateKineticsTiersMod.LOGGER.warn("Failed loading {}", path, e);
        }
    }

    /** Registers (or replaces) a named category preset. */
    public static void putCategory(String name, RecipeConstraint constraint) {
        if (name == null || name.isBlank() || constraint == null) return;
        categories.put(name, constraint);
        resolveCache.clear();
    }

    /** Registers (or replaces) an exact-id constraint. */
    public static void putRecipe(String id, RecipeConstraint constraint) {
        ResourceLocation rl = parseRecipeId(id);
        if (rl == null || constraint == null) {
            CreateKineticsTiersMod.LOGGER.warn("Skipping invalid recipe constraint id: {}", id);
            return;
        }
        exact.put(rl, constraint);
        resolveCache.clear();
    }

    /** Exact-id constraint from a category reference plus inline overrides (the JSON authoring shape). */
    public static void putRecipeFromSpec(String id, String category, Float extraSu, Float rpmFloor, Float rpmCeiling) {
        putRecipe(id, fromSpec(category, extraSu, rpmFloor, rpmCeiling));
    }

    /** Registers a regex pattern rule (anchored match against the recipe id). */
    public static void addPattern(String regex, RecipeConstraint constraint) {
        if (regex == null || constraint == null) return;
        try {
            // Appended after the existing patterns, so an earlier rule that also matches still
            // takes priority.
            patterns.add(new PatternEntry(Pattern.compile(regex), constraint));
            resolveCache.clear();
        } catch (PatternSyntaxException e) {
            CreateKineticsTiersMod.LOGGER.warn("Invalid recipe constraint regex: {}", regex, e);
        }
    }

    /** Pattern rule from a category reference plus inline overrides. */
    public static void addPatternFromSpec(String regex, String category, Float extraSu, Float rpmFloor, Float rpmCeiling) {
        addPattern(regex, fromSpec(category, extraSu, rpmFloor, rpmCeiling));
    }

    /** A constraint built the way {@link #putRecipeFromSpec}/{@link #addPatternFromSpec} resolve: category base + overrides. */
    public static RecipeConstraint fromSpec(String category, Float extraSu, Float rpmFloor, Float rpmCeiling) {
        RecipeConstraint base = category != null ? categories.get(category) : null;
        // An unknown category only logs a warning, and the result is built from the overrides
        // alone.
        if (category != null && base == null) {
            CreateKineticsTiersMod.LOGGER.warn("Unknown recipe constraint category: {}", category);
        }
        return RecipeConstraint.merge(base, extraSu, rpmFloor, rpmCeiling);
    }

    /**
     * Resolves the configured constraint for a recipe, or null if none. An exact id wins over pattern
     * rules; the first matching pattern is used otherwise. Cached per id.
     */
    public static RecipeConstraint resolve(ResourceLocation id) {
        if (id == null) return null;
        RecipeConstraint cached = resolveCache.get(id);
        // A cached NONE or empty constraint means "no constraint", so callers get null either way.
        if (cached != null) return cached.isEmpty() ? null : cached;

        // An exact entry, even an empty one, stops the pattern search. An empty exact entry can
        // therefore cancel a matching pattern.
        RecipeConstraint result = exact.get(id);
        if (result == null) {
            String idStr = id.toString();
            for (PatternEntry p : patterns) {
                // matches() must cover the whole id string, for example
                // "mymod:foo_using_pressing"; a partial match does not count.
                if (p.pattern.matcher(idStr).matches()) {
                    result = p.constraint;
                    break;
                }
            }
        }
        resolveCache.put(id, result != null ? result : RecipeConstraint.NONE);
        return result != null && !result.isEmpty() ? result : null;
    }

    /**
     * {@link #resolve} with the {@code _using_deployer} suffix stripped or added as a second try:
     * stripped when the id is in suffixed form, added when it is the base recipe id.
     */
    public static RecipeConstraint resolveFlexible(ResourceLocation id) {
        if (id == null) return null;
        RecipeConstraint direct = resolve(id);
        if (direct != null) return direct;
        String path = id.getPath();
        // For example, path "press_using_deployer" becomes "press".
        if (path.endsWith("_using_deployer")) {
            return resolve(id.withPath(path.substring(0, path.length() - "_using_deployer".length())));
        }
        // Both fallback lookups go through resolve, so they are cached under their own ids.
        return resolve(id.withSuffix("_using_deployer"));
    }

    /** The category preset by that name, or null. */
    public static RecipeConstraint category(String name) {
        return categories.get(name);
    }

    /** Parses an id, or returns null if it is blank or invalid. */
    public static ResourceLocation parseRecipeId(String id) {
        if (id == null || id.isBlank()) return null;
        try {
            // Ids without a namespace take the default namespace. Malformed ids throw, and the
            // exception is mapped to null.
            return ResourceLocation.parse(id);
        } catch (Exception e) {
            return null;
        }
    }

    private record PatternEntry(Pattern pattern, RecipeConstraint constraint) {}

    /** Reads a constraint object (all fields optional); negative values are clamped to zero. */
    private static RecipeConstraint parseConstraint(JsonObject o, RecipeConstraint base) {
        String categoryName = o.has("category") ? o.get("category").getAsString() : null;
        RecipeConstraint from = base;
        if (categoryName != null) {
            RecipeConstraint preset = categories.get(categoryName);
            if (preset != null) {
                from = preset;
            } else {
                CreateKineticsTiersMod.LOGGER.warn("Unknown recipe constraint category: {}", categoryName);
            }
        }
        // Fields are optional. Absent fields stay null so the category value shows through, and
        // negative values clamp to zero, so -5 becomes 0.
        Float extraSu = o.has("extra_su") ? Math.max(0F, o.get("extra_su").getAsFloat()) : null;
        Float rpmFloor = o.has("rpm_floor") ? Math.max(0F, o.get("rpm_floor").getAsFloat()) : null;
        Float rpmCeiling = o.has("rpm_ceiling") ? Math.max(0F, o.get("rpm_ceiling").getAsFloat()) : null;
        return RecipeConstraint.merge(from, extraSu, rpmFloor, rpmCeiling);
    }
}
