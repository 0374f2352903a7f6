/*
 * Tests KineticsTierJsonLoader, which turns one JSON object per tier into a KineticsTierDefinition
 * holding a settings record for each kinetic part. It also loads a directory of such files into
 * KineticsTierRegistry and serialises definitions back to JSON. The tests pin the defaults for
 * missing, bare or non-object sections, the camelCase aliases, and which files loadAll skips.
 */
package dev.nathan.createkineticstiers.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition.*;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TierJsonLoaderTest {
    @BeforeAll
    static void boot() {
        TestGame.host();
    }

    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    void loadAllLoadsTiersAndSkipsDisabledAndBrokenFiles() throws Exception {
        // A fresh temporary directory under target means only the files written below are scanned.
        Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "t2tiers");
        // The JSON is truncated; loading must skip this file and go on with the others instead of
        // failing.
        Files.writeString(dir.resolve("a_broken.json"), "{ \"id\": \"t2_broken\", \"shaft\": {");
        // There is no id key, so the id t2_full comes from the file name. Sections that are
        // present but empty are enabled with default values.
        Files.writeString(dir.resolve("t2_full.json"), """
            { "color": "#8A9BA8", "shaft": {"max_length": 9, "max_stress": 90}, "cogwheel": {"max_stress": 80},
              "large_cogwheel": {}, "belt": {"max_length": 6}, "bracket": {"min_distance": 5},
              "coaxial_cogwheel": {}, "large_coaxial_cogwheel": {"max_stress": 70}, "shaftless_cogwheel": {},
              "large_shaftless_cogwheel": {}, "corner_shaft": {"max_length": 3}, "differential": {},
              "planetary_gearset": {"max_stress": 60} }""");
        Files.writeString(dir.resolve("b_shaft.json"), "{ \"id\": \"t2_shaft_only\", \"shaft\": {} }");
        Files.writeString(dir.resolve("c_off.json"), "{ \"id\": \"t2_off\", \"enabled\": false, \"shaft\": {} }");
        Files.writeString(dir.resolve("d.txt"), "{ \"id\": \"t2_txt\", \"shaft\": {} }");
        // The second call points at a directory that does not exist and must return without
        // throwing.
        KineticsTierJsonLoader.loadAll(dir);
        KineticsTierJsonLoader.loadAll(dir.resolve("missing"));

        KineticsTierDefinition full = KineticsTierRegistry.get("t2_full");
        // With no display name given, one is derived from the id, so t2_full gives T2 full.
        assertEquals("T2 full", full.displayName());
        assertEquals(new ShaftSettings(true, 9, 90f), full.shaft());
        // Defaults show through where the JSON is silent: 512 stress for a large cog, 256 for
        // belts and corner shafts, and bracket extra length 8 with max adjacent 2.
        assertEquals(new CogSettings(true, 512f), full.largeCogwheel());
        assertEquals(new BeltSettings(true, 6, 256f), full.belt());
        assertEquals(new BracketSettings(true, 8, 2, 5), full.bracket());
        assertEquals(new CogSettings(true, 70f), full.largeCoaxialCogwheel());
        assertEquals(new ShaftSettings(true, 3, 256f), full.cornerShaft());
        assertEquals(new CogSettings(true, 60f), full.planetaryGearset());
        assertTrue(full.shaftlessCogwheel().enabled() && full.differential().enabled());

        KineticsTierDefinition shaft = KineticsTierRegistry.get("t2_shaft_only");
        // Only the shaft section is present, so every other part comes out disabled.
        assertEquals(ShaftSettings.defaults(true), shaft.shaft());
        assertFalse(shaft.cogwheel().enabled() || shaft.belt().enabled() || shaft.cornerShaft().enabled());
        // A file marked enabled false, a broken file and a .txt file all leave no registry entry.
        assertNull(KineticsTierRegistry.get("t2_off"));
        assertNull(KineticsTierRegistry.get("t2_broken"));
        assertNull(KineticsTierRegistry.get("t2_txt"));
    }

    @Test
    void parseGivesDefaultsForMissingNonObjectOrBareSections() {
        // cogwheel is a number rather than an object, so it gets defaults(false) as if it were
        // absent.
        KineticsTierDefinition d = KineticsTierJsonLoader.parse("t2_p",
                json("{ \"cogwheel\": 5, \"belt\": {}, \"bracket\": {}, \"shaft\": {\"enabled\": false, \"max_length\": 3} }"));
        assertEquals("T2 p", d.displayName());
        assertEquals("#FFFFFF", d.color());
        assertEquals(CogSettings.defaults(false), d.cogwheel());
        assertEquals(CogSettings.largeDefaults(false), d.largeCogwheel());
        // The differential falls back to the large cog defaults, not the small ones.
        assertEquals(CogSettings.largeDefaults(false), d.differential());
        assertEquals(ShaftSettings.defaults(false), d.cornerShaft());
        // A bare {} section switches the part on with its defaults.
        assertEquals(BeltSettings.defaults(true), d.belt());
        assertEquals(BracketSettings.defaults(true), d.bracket());
        // enabled false is kept and max_length 3 still applies, while stress keeps the default
        // 256.
        assertEquals(new ShaftSettings(false, 3, 256f), d.shaft());
    }

    @Test
    void parseReadsCamelCaseAliasesSnakeCaseFirst() {
        // shaft has both max_length 4 and maxLength 7, and the snake-case key wins. For cogwheel
        // the snake-case key holds an object, yet maxStress 9 is not used and the default 256
        // applies, so the snake-case key being present is what decides.
        KineticsTierDefinition d = KineticsTierJsonLoader.parse("t2_alias", json("""
            { "displayName": "Alias", "colour": "#123456", "shaft": {"max_length": 4, "maxLength": 7, "maxStress": 9},
              "cogwheel": {"max_stress": {}, "maxStress": 9}, "bracket": {"extraLength": 1, "maxAdjacent": 5, "minDistance": 3} }"""));
        assertEquals("Alias", d.displayName());
        assertEquals("#123456", d.color());
        assertEquals(new ShaftSettings(true, 4, 9f), d.shaft());
        assertEquals(new CogSettings(true, 256f), d.cogwheel());
        assertEquals(new BracketSettings(true, 1, 5, 3), d.bracket());
        // A non-numeric string in a number field lets NumberFormatException escape from parse.
        assertThrows(NumberFormatException.class,
                () -> KineticsTierJsonLoader.parse("t2_nan", json("{ \"shaft\": {\"max_length\": \"abc\"} }")));
    }

    @Test
    void toJsonRoundTripsThroughParse() {
        KineticsTierDefinition d = KineticsTierJsonLoader.parse("t2_rt", json("""
            { "display_name": "Round", "color": "#C87533", "shaft": {"max_length": 5, "max_stress": 50},
              "cogwheel": {"max_stress": 40}, "belt": {"max_length": 7, "max_stress": 30},
              "bracket": {"extra_length": 2, "max_adjacent": 1, "min_distance": 6}, "differential": {"max_stress": 20} }"""));
        // Records compare by value, so equality after toJson and a second parse shows that every
        // field set here survives serialisation.
        assertEquals(d, KineticsTierJsonLoader.parse("t2_rt", json(KineticsTierJsonLoader.toJson(d))));
    }
}
