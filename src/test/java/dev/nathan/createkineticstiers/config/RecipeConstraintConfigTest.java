/*
 * Exercises RecipeConstraintConfig, which maps recipe ids to RecipeConstraint values from a JSON
 * file, named categories, exact entries and regex patterns. The three values are extra SU, RPM
 * floor and RPM ceiling, in that order. After each test, an empty object is written to the file
 * and the config is reloaded. This keeps entries from one test out of the next, because load()
 * also discards anything registered in code.
 */
package dev.nathan.createkineticstiers.config;

import static org.junit.jupiter.api.Assertions.*;

import dev.nathan.createkineticstiers.TestGame;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecipeConstraintConfigTest {
    static final String FILE = "config/create_kinetics_tiers/recipe_constraints.json";

    @BeforeAll
    static void boot() {
        TestGame.host();
    }

    @AfterEach
    void restore() {
        TestGame.write(FILE, "{}");
        RecipeConstraintConfig.load();
    }

    /**
     * ResourceLocation.parse throws on an invalid id, so callers pass only valid ids here.
     */
    static RecipeConstraint at(String id) {
        return RecipeConstraintConfig.resolve(ResourceLocation.parse(id));
    }

    @Test
    void loadMergesCategoriesAndResolvesExactBeforeFirstAnchoredPattern() {
        // mega names large as its category, so it inherits extra_su and rpm_floor before adding
        // its own ceiling. bad is not an object and is dropped, and Bad Id is not a valid resource
        // location. Of the patterns, one is skipped for an invalid regex and one for lacking
        // match.
        TestGame.write(FILE, """
            { "categories": { "large": {"extra_su": 2048, "rpm_floor": 8}, "mega": {"category": "large", "rpm_ceiling": 64}, "bad": 5 },
              "recipes": { "t2:a_using_pressing": {"category": "large", "extra_su": 100},
                           "t2:neg": {"category": "large", "rpm_floor": -5},
                           "t2:lost": {"category": "nope", "rpm_floor": 3},
                           "t2:empty_using_pressing": {}, "Bad Id": {"extra_su": 1} },
              "patterns": [ {"match": "[bad", "extra_su": 9}, {"extra_su": 9},
                            {"match": "t2:.*_using_pressing", "extra_su": 1}, {"match": "t2:p.*", "rpm_ceiling": 5} ] }""");
        RecipeConstraintConfig.load();
        assertEquals(new RecipeConstraint(2048, 8, 0), RecipeConstraintConfig.category("large"));
        assertEquals(new RecipeConstraint(2048, 8, 64), RecipeConstraintConfig.category("mega"));
        assertNull(RecipeConstraintConfig.category("bad"));
        // The exact entry wins over the matching pattern; its own extra_su 100 overrides the
        // category's 2048, while the floor 8 is inherited.
        assertEquals(new RecipeConstraint(100, 8, 0), at("t2:a_using_pressing"));
        // A negative floor is clamped to 0.
        assertEquals(new RecipeConstraint(2048, 0, 0), at("t2:neg"));
        // An unknown category is ignored, so only the entry's own field applies.
        assertEquals(new RecipeConstraint(0, 3, 0), at("t2:lost"));
        // An exact entry with no fields resolves to null even though the _using_pressing pattern
        // matches, so an empty entry shadows the patterns.
        assertNull(at("t2:empty_using_pressing"));
        // Both the first valid pattern and t2:p.* match, but only the first is used, so the
        // ceiling 5 is not merged in.
        assertEquals(new RecipeConstraint(1, 0, 0), at("t2:p_using_pressing"));
        assertEquals(new RecipeConstraint(0, 0, 5), at("t2:press"));
        // Patterns must match the whole id, so a trailing _x or a leading x defeats them.
        assertNull(at("t2:b_using_pressing_x"));
        assertNull(at("xt2:press"));
    }

    @Test
    void programmaticRegistrationClearsCacheAndLoadWipesIt() {
        // Resolving before anything is registered shows that the later results are not served from
        // a cached null.
        assertNull(at("t2:late"));
        RecipeConstraintConfig.putCategory("t2cat", new RecipeConstraint(10, 20, 30));
        // Spec arguments override the category: floor 5 replaces the category's 20, while 10 and
        // 30 carry over.
        RecipeConstraintConfig.addPatternFromSpec("t2:l.*", "t2cat", null, 5f, null);
        assertEquals(new RecipeConstraint(10, 5, 30), at("t2:late"));
        // An exact entry added later beats the pattern; the arguments are category, extra SU,
        // floor and ceiling.
        RecipeConstraintConfig.putRecipeFromSpec("t2:late", null, 7f, null, null);
        assertEquals(new RecipeConstraint(7, 0, 0), at("t2:late"));
        // An unknown category name is ignored, leaving only the given ceiling.
        assertEquals(new RecipeConstraint(0, 0, 4), RecipeConstraintConfig.fromSpec("nope", null, null, 4f));
        RecipeConstraintConfig.load();
        assertNull(at("t2:late"));
        assertNull(RecipeConstraintConfig.category("t2cat"));
        // A blank id gives null, an uppercase path is invalid and gives null, and a bare path gets
        // the minecraft namespace.
        assertNull(RecipeConstraintConfig.parseRecipeId(" "));
        assertNull(RecipeConstraintConfig.parseRecipeId("t2:Bad"));
        assertEquals(ResourceLocation.parse("minecraft:stone"), RecipeConstraintConfig.parseRecipeId("stone"));
    }

    @Test
    void resolveFlexibleTriesTheUsingDeployerForm() {
        // The three constraints differ only in extra SU, so each result shows which entry was
        // picked.
        RecipeConstraint a = new RecipeConstraint(1, 0, 0), b = new RecipeConstraint(2, 0, 0), c = new RecipeConstraint(3, 0, 0);
        RecipeConstraintConfig.putRecipe("t2:base", a);
        RecipeConstraintConfig.putRecipe("t2:only_using_deployer", b);
        RecipeConstraintConfig.putRecipe("t2:base_using_deployer", c);
        assertEquals(a, RecipeConstraintConfig.resolveFlexible(ResourceLocation.parse("t2:base")));
        assertEquals(c, RecipeConstraintConfig.resolveFlexible(ResourceLocation.parse("t2:base_using_deployer")));
        // With no exact t2:only entry, the _using_deployer form is tried.
        assertEquals(b, RecipeConstraintConfig.resolveFlexible(ResourceLocation.parse("t2:only")));
        RecipeConstraintConfig.putRecipe("t2:base_using_deployer", RecipeConstraint.NONE);
        // An entry equal to RecipeConstraint.NONE counts as absent, so the suffix is stripped and
        // t2:base answers.
        assertEquals(a, RecipeConstraintConfig.resolveFlexible(ResourceLocation.parse("t2:base_using_deployer")));
        assertNull(RecipeConstraintConfig.resolveFlexible(ResourceLocation.parse("t2:none")));
    }
}
