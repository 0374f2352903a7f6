/*
 * Tests how tiers and global limits load, and how scripts change them, against the one booted game
 * from TestGame. boot() hooks the plugin's DEFINE handler to the static script field, so a test
 * can supply its own define handler and then call postDefineEvent. Tiers and limits live in shared
 * registries and configs. Tests that change a global value save it first and put it back in a
 * finally block, with setters or by writing an empty file and reloading it. Tiers that tests add
 * use a "t4_" prefix.
 */
package dev.nathan.createkineticstiers;

import static dev.nathan.createkineticstiers.RegistrationTest.id;
import static dev.nathan.createkineticstiers.config.VanillaLimitsConfig.*;
import static net.minecraft.core.registries.BuiltInRegistries.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.latvian.mods.kubejs.KubeJS;
import dev.nathan.createkineticstiers.config.*;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition.*;
import dev.nathan.createkineticstiers.create.TieredShaftBlock;
import dev.nathan.createkineticstiers.kubejs.CreateKineticsTiersKubeJSPlugin;
import dev.nathan.createkineticstiers.kubejs.CreateKineticsTiersKubeJSPlugin.*;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadTest {
    /**
     * Paths are relative to the game folder and go through TestGame.write, which replaces the
     * file.
     */
    static final String LIMITS = "config/create_kinetics_tiers/vanilla_limits.json";
    static final String CONSTRAINTS = "config/create_kinetics_tiers/recipe_constraints.json";
    /**
     * volatile because the listener reads it whenever an event is posted; it is null except during
     * one test, and the listener does nothing while it is null.
     */
    static volatile Consumer<DefineEvent> script;

    @BeforeAll
    static void boot() {
        TestGame.host();
        // Each define post from here on goes to whatever script holds at that moment, so only the
        // test that sets script sees its own handler run.
        CreateKineticsTiersKubeJSPlugin.DEFINE.listen(e -> { if (script != null) script.accept((DefineEvent) e); });
    }

    static KineticsTierDefinition tier(String id) {
        return KineticsTierRegistry.get(id);
    }

    @Test
    void bootLoadsConfigTiersThenKubejsFolderThenDefineEvent() {
        var order = List.of("copper", "steel", "brass", "scripted");
        // Other tests add t4_ tiers to the same registry, so only the four boot-time ids are kept
        // before checking their order: config folder, then kubejs folder, then the startup define
        // handler.
        assertEquals(order, KineticsTierRegistry.all().stream().map(KineticsTierDefinition::id).filter(order::contains).toList());
        var steel = tier("steel");
        // These values come from steel.json as TestGame writes it: max_length 8 and max_stress
        // 100; the coaxial cog's 50 comes from the same file.
        assertEquals(new ShaftSettings(true, 8, 100f), steel.shaft());
        assertEquals(new CogSettings(true, 50f), steel.coaxialCogwheel());
        assertEquals(new BracketSettings(true, 4, 2, 3), steel.bracket());
        var copper = tier("copper");
        assertEquals(new ShaftSettings(true, 12, 128f), copper.shaft());
        // copper.json sets only a shaft, so every other part of copper stays disabled.
        assertFalse(copper.cogwheel().enabled());
        assertTrue(tier("brass").largeCogwheel().enabled() && tier("brass").color().equals("#D4A437"));
    }

    @Test
    void limitsAndConstraintFilesLoadFromTheConfigFolder() {
        // The current values are saved so that the finally block can put them back for the tests
        // that run after this one.
        float stress = shaftMaxStress(), floor = consumerSuFloor();
        try {
            TestGame.write(LIMITS, "{\"shaft\": {\"max_stress\": 321}, \"consumer_su_floor\": 4}");
            TestGame.write(CONSTRAINTS, "{\"recipes\": {\"t4:pressed\": {\"extra_su\": 64}}}");
            // load() is VanillaLimitsConfig.load through the static import; each file is read only
            // when its own load is called.
            load();
            RecipeConstraintConfig.load();
            assertEquals(321f, shaftMaxStress());
            assertEquals(4f, consumerSuFloor());
            assertEquals(64f, RecipeConstraintConfig.resolve(ResourceLocation.parse("t4:pressed")).extraSu());
        } finally {
            setShaftMaxStress(stress);
            setConsumerSuFloor(floor);
            // After the setters run, empty files replace the test files so that a later load does
            // not pick up 321 or the extra_su of 64.
            TestGame.write(LIMITS, "{}");
            load();
            TestGame.write(CONSTRAINTS, "{}");
            RecipeConstraintConfig.load();
        }
    }

    @Test
    void pluginRegistersEventGroupAndBinding() {
        // The "define" handler in the CreateKineticsEvents group must be the plugin's own DEFINE
        // instance, and the "CreateKinetics" binding must be the Binding class.
        assertSame(CreateKineticsTiersKubeJSPlugin.DEFINE, KubeJS.group("CreateKineticsEvents").getHandlers().get("define"));
        assertSame(Binding.class, KubeJS.bindings().get("CreateKinetics"));
    }

    @Test
    void startupHandlerTierIsRegisteredWithOnlyItsSetParts() {
        var scripted = tier("scripted");
        assertEquals(new ShaftSettings(true, 6, 64f), scripted.shaft());
        // The startup handler in TestGame sets only the colour and the shaft, so the display name
        // "Scripted" comes from the tier id "scripted".
        assertEquals("Scripted #336699", scripted.displayName() + " " + scripted.color());
        assertFalse(scripted.cogwheel().enabled());
        assertInstanceOf(TieredShaftBlock.class, BLOCK.get(id("scripted_shaft")));
        // Only parts that were set get an item: scripted_shaft exists and scripted_cogwheel does
        // not.
        assertTrue(ITEM.keySet().contains(id("scripted_shaft")) && !ITEM.keySet().contains(id("scripted_cogwheel")));
    }

    @Test
    void definePostAppliesGlobalsAtOnceAndTiersAfterTheHandler() {
        float floor = consumerSuFloor();
        // Global setters take effect while the handler is still running. create() only returns a
        // builder, and the tier is registered after the handler returns, so the later cogwheel
        // call on the same builder still counts.
        script = e -> {
            e.consumerSuFloor(2.5);
            assertEquals(2.5f, consumerSuFloor());
            var builder = e.create("t4_deferred").shaft(Map.of());
            assertNull(tier("t4_deferred"));
            builder.cogwheel(Map.of("max_stress", 99));
        };
        try {
            CreateKineticsTiersKubeJSPlugin.postDefineEvent();
            // After the post, the cogwheel's 99 and the earlier shaft call both appear on the
            // registered tier.
            assertEquals(new CogSettings(true, 99f), tier("t4_deferred").cogwheel());
            assertTrue(tier("t4_deferred").shaft().enabled());
        } finally {
            script = null;
            setConsumerSuFloor(floor);
        }
    }

    @Test
    void bindingCreateRegistersOnEveryComponentCall() {
        var builder = Binding.create("t4_bound");
        assertNull(tier("t4_bound"));
        // Outside a define event, every component call registers the tier again. Here max_length 3
        // comes through, and the stress is the 256 this test expects.
        builder.shaft(Map.of("max_length", 3));
        assertEquals(new ShaftSettings(true, 3, 256f), tier("t4_bound").shaft());
        assertFalse(tier("t4_bound").cogwheel().enabled());
        builder.cogwheel(Map.of());
        assertTrue(tier("t4_bound").cogwheel().enabled());
    }

    @Test
    void tierWithNoComponentGetsTheFiveBasePartsOnly() {
        Binding.define(e -> e.create("t4_bare"));
        var bare = tier("t4_bare");
        // With no component calls, shaft, large cogwheel, belt and bracket get their default
        // settings, coaxial cog and differential stay off, and the colour falls back to #FFFFFF.
        assertEquals(ShaftSettings.defaults(true), bare.shaft());
        assertEquals(CogSettings.largeDefaults(true), bare.largeCogwheel());
        assertEquals(BeltSettings.defaults(true), bare.belt());
        assertEquals(BracketSettings.defaults(true), bare.bracket());
        assertFalse(bare.coaxialCogwheel().enabled() || bare.differential().enabled());
        assertEquals("#FFFFFF", bare.color());
    }

    @Test
    void componentKeysPreferCamelCaseAndFallBackOnOddValues() {
        var shaft = new HashMap<String, Object>(Map.of("max_length", 5, "max_stress", 70, "enabled", "false"));
        // The camelCase key wins even when its value is null. The length falls back to 16 instead
        // of the snake_case 5, and the text "false" for enabled is ignored, so the shaft stays
        // enabled.
        shaft.put("maxLength", null);
        // Belt length 32.9 becomes 32, so the decimal part is cut off.
        Binding.create("t4_keys").shaft(shaft).belt(Map.of("maxLength", 32.9));
        assertEquals(new ShaftSettings(true, 16, 70f), tier("t4_keys").shaft());
        assertEquals(32, tier("t4_keys").belt().maxLength());
    }

    @Test
    void limitsDeriveEveryPartFromTheShaft() {
        // Snake and camel keys are mixed on purpose. Each part derives from shaft length 40 and
        // stress 1000: the differential gets 2000, and the bracket gets an extra length of 10.
        Binding.create("t4_limits").limits(Map.of("max_shaft_length", 40, "maxShaftStress", 1000));
        var t = tier("t4_limits");
        assertEquals(new CogSettings(true, 1000f), t.coaxialCogwheel());
        assertEquals(new CogSettings(true, 2000f), t.differential());
        assertEquals(new ShaftSettings(true, 40, 1000f), t.cornerShaft());
        assertEquals(new BeltSettings(true, 40, 1000f), t.belt());
        assertEquals(new BracketSettings(true, 10, 2, 4), t.bracket());
    }

    @Test
    void settingMapsTakeEitherKeyAndParseNumericText() {
        int length = shaftMaxLength(), wooden = woodenBracketExtraLength(), metal = metalBracketExtraLength();
        float stress = shaftMaxStress();
        try {
            // " 12 " is trimmed and parsed, "x" is ignored and leaves the length unchanged, and
            // here a null camelCase maxStress lets the snake_case value through.
            var shaft = new HashMap<String, Object>(Map.of("max_stress", " 12 ", "maxLength", "x"));
            shaft.put("maxStress", null);
            Binding.shaftLimits(shaft);
            assertEquals(12f, shaftMaxStress());
            assertEquals(length, shaftMaxLength());
            // Setting the wooden bracket must leave the metal bracket's extra length alone.
            Binding.woodenBracket(Map.of("extraLength", 9));
            assertEquals(9, woodenBracketExtraLength());
            assertEquals(metal, metalBracketExtraLength());
        } finally {
            setShaftMaxStress(stress);
            setWoodenBracketExtraLength(wooden);
        }
    }

    @Test
    void consumerFloorsKeyByBlockLocationOrTextAndSkipNonNumbers() {
        Block shaft = BLOCK.get(id("steel_shaft")), cog = BLOCK.get(id("steel_cogwheel"));
        try {
            Binding.consumerSuFloor(shaft, 5);
            Binding.consumerSuFloor(id("steel_cogwheel"), 6);
            // The floors are keyed in three ways: by Block, by ResourceLocation and by id text.
            // The text "8" for the shaft's rpm floor is skipped, so the shaft keeps the global rpm
            // floor.
            Binding.consumerRpmFloors(Map.of(id("steel_cogwheel").toString(), 7, id("steel_shaft").toString(), "8"));
            assertEquals(5f, consumerSuFloor(shaft));
            assertEquals(6f, consumerSuFloor(cog));
            assertEquals(7f, consumerRpmFloor(cog));
            assertEquals(consumerRpmFloor(), consumerRpmFloor(shaft));
        } finally {
            // The per-block floors have no saved value to restore, so the limits file is emptied
            // and reloaded instead.
            TestGame.write(LIMITS, "{}");
            load();
        }
    }

    @Test
    void recipeSpecsKeepCategoryValuesTheyDoNotSet() {
        try {
            Binding.recipeCategory("t4_heavy", Map.of("rpm_ceiling", 64));
            Binding.recipeCategory(" ", Map.of("extra_su", 1));
            Binding.recipeConstraint("t4:exact", Map.of("category", "t4_heavy", "extraSu", 128));
            Binding.recipeConstraintPattern("t4:.*_pressing", Map.of("rpmFloor", 16));
            assertEquals(new RecipeConstraint(0, 0, 64), RecipeConstraintConfig.category("t4_heavy"));
            assertNull(RecipeConstraintConfig.category(" "));
            // RecipeConstraint values are read in the order extra su, rpm floor, rpm ceiling. The
            // exact recipe keeps its category's ceiling of 64 and adds its own 128.
            assertEquals(new RecipeConstraint(128, 0, 64), RecipeConstraintConfig.resolve(ResourceLocation.parse("t4:exact")));
            // The pattern is a regular expression, so t4:x_pressing matches t4:.*_pressing and
            // gets only the floor of 16.
            assertEquals(new RecipeConstraint(0, 16, 0), RecipeConstraintConfig.resolve(ResourceLocation.parse("t4:x_pressing")));
        } finally {
            TestGame.write(CONSTRAINTS, "{}");
            RecipeConstraintConfig.load();
        }
    }
}
