/*
 * Checks the client resource pack that the mod generates at startup. The pack must be offered
 * among the client packs and must carry language names for tiered parts. Its textures must match
 * the classpath templates after they are tinted with TextureRecolor, and its JSON files must link
 * to one another. Each test boots the game through TestGame.host() before reading
 * GeneratedAssetPack.root(), so the pack has already been written. The second test also expects
 * files for disabled parts to be absent and no server data pack finder to be registered.
 */
package dev.nathan.createkineticstiers.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.nathan.createkineticstiers.TestGame;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import org.junit.jupiter.api.Test;

class GeneratedAssetPackTest {
    /**
     * Shared prefix under which generated assets and classpath templates both live; callers append
     * textures/, blockstates/ or models/ to it.
     */
    static final String ASSETS = "assets/create_kinetics_tiers/";

    /**
     * Redraws any decoded image onto a fresh TYPE_INT_ARGB canvas and returns its pixels row by
     * row. A palette PNG and an ARGB PNG with the same colours therefore give equal arrays.
     */
    static int[] pixels(BufferedImage image) {
        BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(image, 0, 0, null);
        return argb.getRGB(0, 0, argb.getWidth(), argb.getHeight(), null, 0, argb.getWidth());
    }

    /**
     * Builds the expected pixels by reading the template from the classpath and tinting them in
     * place with the parsed hex. It then compares them pixel for pixel with the generated file,
     * using the output path as the failure message.
     */
    static void assertRecoloured(Path root, String template, String output, String hex) throws Exception {
        int[] expected = pixels(ImageIO.read(GeneratedAssetPackTest.class.getClassLoader().getResource(ASSETS + "textures/" + template)));
        TextureRecolor.recolorArgb(expected, TextureRecolor.parseHex(hex));
        assertArrayEquals(expected, pixels(ImageIO.read(root.resolve(ASSETS + "textures/" + output).toFile())), output);
    }

    static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void packHoldsEachTiersAssetsAndIsOffered() throws Exception {
        // orElseThrow fails the test with NoSuchElementException when no client pack carries this
        // id.
        Pack pack = TestGame.host().clientPacks.stream().filter(p -> p.getId().equals("create_kinetics_tiers_generated")).findFirst().orElseThrow();
        JsonObject lang;
        try (var in = new InputStreamReader(pack.open().getResource(PackType.CLIENT_RESOURCES,
                ResourceLocation.fromNamespaceAndPath("create_kinetics_tiers", "lang/en_us.json")).get())) {
            lang = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Each id is looked up under block.create_kinetics_tiers. plus the id; a missing key makes
        // lang.get return null, so the test fails on getAsString rather than on the assertion.
        Map.of("steel_shaft", "Steel Shaft", "copper_shaft", "Copper Shaft", "brass_large_cogwheel", "Brass Large Cogwheel",
                "scripted_shaft", "Scripted Shaft", "steel_planetary_gearset", "Steel Planetary Gearset")
            .forEach((id, name) -> assertEquals(name, lang.get("block.create_kinetics_tiers." + id).getAsString(), id));
        assertEquals("Steel Mechanical Belt", lang.get("item.create_kinetics_tiers.steel_belt_connector").getAsString());

        Path root = GeneratedAssetPack.root();
        // Each call names a template, then the generated file, both under textures/; for example
        // the scroll template in block/belt_templates must yield block/belt/steel_scroll.png.
        assertRecoloured(root, "block/axis.png", "block/steel_axis.png", "#8A9BA8");
        assertRecoloured(root, "block/large_cogwheel.png", "block/scripted_large_cogwheel.png", "#336699");
        assertRecoloured(root, "block/advanced_templates/differential.png", "block/steel_differential.png", "#8A9BA8");
        assertRecoloured(root, "item/belt_connector.png", "item/steel_belt_connector.png", "#8A9BA8");
        assertRecoloured(root, "block/belt_templates/belt_scroll.png", "block/belt/steel_scroll.png", "#8A9BA8");

        // every blockstate names a written model, every model a written texture, and no template placeholder is left
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root.resolve(ASSETS))) {
            files = walk.filter(f -> f.toString().endsWith(".json")).toList();
        }
        // Gathers every asset path that a blockstate or model refers to, relative to ASSETS; the
        // existing ones are removed afterwards.
        List<String> missing = new ArrayList<>();
        // Texture values outside the create_kinetics_tiers namespace are filtered out before
        // collection, so only this mod's own textures must exist in the pack.
        for (Path file : files) {
            String text = Files.readString(file);
            assertFalse(text.contains("#CKT_"), file::toString);
            // substring(22) strips the 22-character prefix create_kinetics_tiers: from the model
            // id, so create_kinetics_tiers:block/steel_shaft becomes
            // models/block/steel_shaft.json.
            if (file.toString().contains("/blockstates/"))
                json(file).getAsJsonObject("variants").entrySet().forEach(v -> missing.add(
                    "models/" + v.getValue().getAsJsonObject().get("model").getAsString().substring(22) + ".json"));
            else if (file.toString().contains("/models/") && json(file).has("textures"))
                json(file).getAsJsonObject("textures").entrySet().stream().map(t -> t.getValue().getAsString())
                    .filter(t -> t.startsWith("create_kinetics_tiers:")).forEach(t -> missing.add("textures/" + t.substring(22) + ".png"));
        }
        // What is left after dropping paths that exist on disk is the list of dangling references;
        // comparing it with an empty list prints them all on failure.
        missing.removeIf(f -> Files.isRegularFile(root.resolve(ASSETS + f)));
        assertEquals(List.of(), missing);
    }

    @Test
    void onlyEnabledPartsAreWrittenAndOnlyClientPacksOffered() {
        // Called only for its side effect of booting the game, so the pack is on disk before
        // root() is used.
        TestGame.host();
        Path root = GeneratedAssetPack.root();
        // The copper shaft blockstate must be written, while each listed copper or brass file is
        // expected to be absent.
        assertTrue(Files.exists(root.resolve(ASSETS + "blockstates/copper_shaft.json")));
        for (String absent : List.of("blockstates/copper_cogwheel.json", "textures/block/copper_differential.png",
                "textures/block/belt/copper_scroll.png", "textures/item/copper_belt_connector.png", "blockstates/brass_bracket.json"))
            assertFalse(Files.exists(root.resolve(ASSETS + absent)), absent);

        List<RepositorySource> sources = new ArrayList<>();
        // Posts a server-data AddPackFindersEvent on the mod bus with a collecting consumer; an
        // empty list means no finder was added for data packs.
        TestGame.host().modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA, sources::add, false));
        assertEquals(List.of(), sources);
    }
}
