/*
 * Generates a client resource pack on disk when the mod starts and registers it with the game. For
 * each configured tier that has at least one part enabled, it recolors bundled template textures
 * to the tier's color, writes blockstate and model JSON that point at those textures, and collects
 * English display names into one lang file. generateAndRegister wipes the output folder,
 * regenerates it and then registers addPackFinder, which offers the folder as a required built-in
 * client pack placed at the top. The static assetsRoot is assigned before any writing, and every
 * writer resolves its output against it, so the writers only work after that assignment. Templates
 * are loaded once into a shared map, and each tier recolors a deep copy so the shared templates
 * never change.
 */
package dev.nathan.createkineticstiers.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Holds only static state and methods, and is driven entirely through generateAndRegister.
 */
public final class GeneratedAssetPack {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Each stem names both a bundled template in textures/block and the suffix of a generated
     * texture. For tier id "iron" and stem "axis_top", the output is
     * textures/block/iron_axis_top.png. The shaft, cog and templated models refer to these exact
     * suffixes, so renaming a stem breaks those references.
     */
    private static final String[] TEXTURE_STEMS = { "axis", "axis_top", "cogwheel", "cogwheel_axis", "large_cogwheel" };
    /**
     * Keys into the template map, not file names. The belt scroll images load from belt_templates/
     * but are still stored under these keys.
     */
    private static final String BELT_CONNECTOR_TEMPLATE = "belt_connector";
    private static final String BELT_SCROLL_TEMPLATE = "belt_scroll";
    private static final String BELT_DIAGONAL_SCROLL_TEMPLATE = "belt_diagonal_scroll";

    /**
     * Map keys for the two bracket textures, which load from bracket_templates/ and are written as
     * <id>_bracket.png and <id>_bracket_plate.png.
     */
    private static final String BRACKET_TEMPLATE = "bracket_metal";
    private static final String BRACKET_PLATE_TEMPLATE = "bracket_plate_metal";

    /**
     * Null until generateAndRegister runs. It is set before generation is attempted, so it stays
     * non-null even when generation fails partway.
     */
    private static Path assetsRoot;

    private GeneratedAssetPack() {
    }

    /**
     * Returns null if generateAndRegister has not run yet.
     */
    public static Path root() {
        return assetsRoot;
    }

    /**
     * The order of steps matters here. The root must be set before any writer runs, pack.mcmeta
     * must exist for the pack to be read later, and the pack finder is registered after the try
     * block so it is added even when generation throws.
     */
    public static void generateAndRegister(final IEventBus modEventBus) {
        // The folder name under the game directory is fixed, so every run overwrites the previous
        // run's output in the same place.
        assetsRoot = FMLPaths.GAMEDIR.get().resolve("create_kinetics_tiers_generated");
        // Any exception, such as an I/O failure, a missing model template or a color that fails to
        // parse, stops the rest of generation and is only logged below. Tiers already processed
        // keep their files, but the lang file is not written in that case.
        try {
            // Wiping first removes textures and models left over from tiers that have since been
            // removed or disabled. The root directory itself survives, and a missing root is
            // ignored.
            wipeAssets(assetsRoot);
            // This is needed on the first run, when wipeAssets returned early because the root did
            // not exist yet.
            Files.createDirectories(assetsRoot);
            write(assetsRoot, "pack.mcmeta", packMcmeta());

            // Missing template images are only logged and leave no map entry. Every consumer below
            // checks for null and skips that texture instead of failing.
            Map<String, BufferedImage> templates = loadTemplates();

            // Insertion order is kept, so the lang JSON lists keys tier by tier in registry order.
            // If two tiers share an id, the later tier's names overwrite the earlier ones under
            // the same keys.
            Map<String, String> langEntries = new LinkedHashMap<>();
            for (KineticsTierDefinition definition : KineticsTierRegistry.all()) {
                // A tier with nothing enabled produces no files and no lang entries, although it
                // is still counted in the log line below.
                if (!definition.anyEnabled()) {
                    continue;
                }
                // The color is parsed once per tier and reused for every texture recolored for
                // that tier.
                int rgb = TextureRecolor.parseHex(definition.color());
                String id = definition.id();
                String displayName = definition.displayName();

                // These five base textures are written for every processed tier regardless of
                // which parts are enabled, because the shaft, cog, shaftless and templated models
                // all refer to them.
                for (String stem : TEXTURE_STEMS) {
                    BufferedImage template = templates.get(stem);
                    if (template == null) {
                        continue;
                    }
                    // recolorArgb works on the pixel array in place. Recoloring the template
                    // directly would tint the shared image, and each later tier would recolor an
                    // already tinted image. The DataBufferInt cast holds because deepCopy always
                    // returns TYPE_INT_ARGB.
                    BufferedImage copy = deepCopy(template);
                    TextureRecolor.recolorArgb(((DataBufferInt) copy.getRaster().getDataBuffer()).getData(), rgb);
                    Path out = assetsRoot.resolve("assets/create_kinetics_tiers/textures/block/" + id + "_" + stem + ".png");
                    Files.createDirectories(out.getParent());
                    ImageIO.write(copy, "png", out.toFile());
                }

                // A null belt config is treated the same as a disabled one. This null-then-enabled
                // pattern repeats for every part below.
                if (definition.belt() != null && definition.belt().enabled()) {
                    BufferedImage connector = templates.get(BELT_CONNECTOR_TEMPLATE);
                    if (connector != null) {
                        BufferedImage copy = deepCopy(connector);
                        TextureRecolor.recolorArgb(((DataBufferInt) copy.getRaster().getDataBuffer()).getData(), rgb);
                        Path out = assetsRoot.resolve("assets/create_kinetics_tiers/textures/item/" + id + "_belt_connector.png");
                        Files.createDirectories(out.getParent());
                        ImageIO.write(copy, "png", out.toFile());
                        // The connector item uses a flat generated item model with the recolored
                        // texture as layer0. For tier "iron", layer0 is
                        // create_kinetics_tiers:item/iron_belt_connector.
                        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + id + "_belt_connector.json",
                                "{\"parent\":\"minecraft:item/generated\",\"textures\":{\"layer0\":\"create_kinetics_tiers:item/" + id + "_belt_connector\"}}");
                        // The lang name is added only when the connector template loaded, so a
                        // missing connector template also leaves the item without an English name.
                        langEntries.put("item.create_kinetics_tiers." + id + "_belt_connector", displayName + " Mechanical Belt");
                    }
                    // Scroll textures go into textures/block/belt/ as <id>_scroll.png and
                    // <id>_diagonal_scroll.png, and each is skipped silently if its template is
                    // missing.
                    writeRecoloredBeltScroll(templates, id, rgb, BELT_SCROLL_TEMPLATE, id + "_scroll.png");
                    writeRecoloredBeltScroll(templates, id, rgb, BELT_DIAGONAL_SCROLL_TEMPLATE, id + "_diagonal_scroll.png");
                }

                if (definition.shaft() != null && definition.shaft().enabled()) {
                    // Enabling the shaft also produces the belt pulley model, since that model is
                    // built on the shaft textures.
                    writeShaftAssets(id);
                    writeBeltPulleyModel(id);
                    langEntries.put("block.create_kinetics_tiers." + id + "_shaft", displayName + " Shaft");
                }
                if (definition.cogwheel() != null && definition.cogwheel().enabled()) {
                    writeCogAssets(id, false);
                    langEntries.put("block.create_kinetics_tiers." + id + "_cogwheel", displayName + " Cogwheel");
                }
                if (definition.largeCogwheel() != null && definition.largeCogwheel().enabled()) {
                    writeCogAssets(id, true);
                    langEntries.put("block.create_kinetics_tiers." + id + "_large_cogwheel", displayName + " Large Cogwheel");
                }
                // The three advanced textures (corner shaft, differential, planetary gearset) are
                // shared by the coaxial cogwheels, the corner shaft, the differential and the
                // planetary gearset, so they are written once if any one of those is enabled.
                // Shaftless cogwheels are not in this check because their models use only the base
                // cog textures.
                boolean anyAdvanced =
                        (definition.coaxialCogwheel() != null && definition.coaxialCogwheel().enabled())
                                || (definition.largeCoaxialCogwheel() != null && definition.largeCoaxialCogwheel().enabled())
                                || (definition.cornerShaft() != null && definition.cornerShaft().enabled())
                                || (definition.differential() != null && definition.differential().enabled())
                                || (definition.planetaryGearset() != null && definition.planetaryGearset().enabled());
                if (anyAdvanced) {
                    writeRecoloredAdvancedTextures(templates, id, rgb);
                }
                if (definition.coaxialCogwheel() != null && definition.coaxialCogwheel().enabled()) {
                    // The block id passed here differs from the tier id. The id picks texture
                    // names and the block id picks file names, e.g. tier "iron" gives
                    // iron_coaxial_cogwheel.json using iron_* textures.
                    writeCoaxialCogAssets(id, id + "_coaxial_cogwheel", false);
                    langEntries.put("block.create_kinetics_tiers." + id + "_coaxial_cogwheel", displayName + " Coaxial Cogwheel");
                }
                if (definition.largeCoaxialCogwheel() != null && definition.largeCoaxialCogwheel().enabled()) {
                    writeCoaxialCogAssets(id, id + "_large_coaxial_cogwheel", true);
                    langEntries.put("block.create_kinetics_tiers." + id + "_large_coaxial_cogwheel", displayName + " Large Coaxial Cogwheel");
                }
                if (definition.shaftlessCogwheel() != null && definition.shaftlessCogwheel().enabled()) {
                    // Shaftless cogwheels reuse the base cogwheel textures from the stem loop
                    // above, with no texture of their own.
                    writeShaftlessCogAssets(id, id + "_shaftless_cogwheel", false);
                    langEntries.put("block.create_kinetics_tiers." + id + "_shaftless_cogwheel", displayName + " Shaftless Cogwheel");
                }
                if (definition.largeShaftlessCogwheel() != null && definition.largeShaftlessCogwheel().enabled()) {
                    writeShaftlessCogAssets(id, id + "_large_shaftless_cogwheel", true);
                    langEntries.put("block.create_kinetics_tiers." + id + "_large_shaftless_cogwheel", displayName + " Large Shaftless Cogwheel");
                }
                if (definition.cornerShaft() != null && definition.cornerShaft().enabled()) {
                    writeCornerShaftAssets(id);
                    langEntries.put("block.create_kinetics_tiers." + id + "_corner_shaft", displayName + " Corner Shaft");
                }
                if (definition.differential() != null && definition.differential().enabled()) {
                    writeDifferentialAssets(id);
                    langEntries.put("block.create_kinetics_tiers." + id + "_differential", displayName + " Differential");
                }
                if (definition.planetaryGearset() != null && definition.planetaryGearset().enabled()) {
                    writePlanetaryAssets(id);
                    langEntries.put("block.create_kinetics_tiers." + id + "_planetary_gearset", displayName + " Planetary Gearset");
                }

                if (definition.bracket() != null && definition.bracket().enabled()) {
                    // Bracket textures are recolored through the generic writeRecolored. A missing
                    // template skips only that image, and the models are still written right
                    // after.
                    writeRecolored(templates, BRACKET_TEMPLATE, rgb, "assets/create_kinetics_tiers/textures/block/" + id + "_bracket.png");
                    writeRecolored(templates, BRACKET_PLATE_TEMPLATE, rgb, "assets/create_kinetics_tiers/textures/block/" + id + "_bracket_plate.png");
                    writeBracketAssets(id);
                    langEntries.put("block.create_kinetics_tiers." + id + "_bracket", displayName + " Bracket");
                }

            }

            // The lang file is built once, after every tier, and is written even when empty, as
            // {}.
            JsonObject lang = new JsonObject();
            langEntries.forEach(lang::addProperty);
            write(assetsRoot, "assets/create_kinetics_tiers/lang/en_us.json", GSON.toJson(lang));

            // The count covers every registered tier, including those skipped because nothing was
            // enabled, so it can be larger than the number of tiers that actually produced assets.
            CreateKineticsTiersMod.LOGGER.info("Generated kinetic tier assets for {} tier(s)", KineticsTierRegistry.all().size());
        } catch (Exception ex) {
            // The failure is logged, not rethrown, so startup continues and the pack finder is
            // still registered with whatever files exist.
            CreateKineticsTiersMod.LOGGER.warn("Failed generating kinetic tier assets", ex);
        }

        // Registered on the mod event bus. The game later fires AddPackFindersEvent, once for each
        // pack type.
        modEventBus.addListener(GeneratedAssetPack::addPackFinder);
    }

    /**
     * Adds the generated folder only for client resource packs. It does nothing if generation
     * never set the root or the folder is absent, so a missing folder is skipped rather than
     * registered as an empty pack.
     */
    private static void addPackFinder(final net.neoforged.neoforge.event.AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES || assetsRoot == null || !Files.isDirectory(assetsRoot)) {
            return;
        }
        // The source runs whenever the pack repository collects packs, and each run builds a fresh
        // Pack from the folder's current contents.
        event.addRepositorySource(consumer -> {
            // The id and title are fixed. The selection config marks the pack as required, puts it
            // at the top of the stack so it overrides lower packs, and does not fix its position.
            Pack pack = Pack.readMetaAndCreate(
                    new PackLocationInfo(
                            "create_kinetics_tiers_generated",
                            Component.literal("Create Kinetics Tiers Generated"),
                            PackSource.BUILT_IN,
                            Optional.empty()
                    ),
                    new PathPackResources.PathResourcesSupplier(assetsRoot),
                    PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, false)
            );
            // A null pack, for example when pack.mcmeta could not be read, is dropped rather than
            // handed to the consumer.
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }

    /**
     * Writes three files for a tier's shaft: a blockstate, a block model that reuses Create's
     * shaft geometry with retextured slots, and an item model that simply inherits the block
     * model.
     */
    private static void writeShaftAssets(String id) throws IOException {
        // This is a prefix, not a full texture. Adding "_axis" or "_axis_top" gives the texture
        // names written by the stem loop, e.g. create_kinetics_tiers:block/iron_axis.
        String shaftTex = "create_kinetics_tiers:block/" + id;

        // The model is built upright along Y. The x axis uses rotations x 90, y 90 and the z axis
        // uses x 90, y 180. Each %s receives the same id, so three arguments are passed.
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + id + "_shaft.json", """
                {
                  "variants": {
                    "axis=x": { "model": "create_kinetics_tiers:block/%s_shaft", "x": 90, "y": 90 },
                    "axis=y": { "model": "create_kinetics_tiers:block/%s_shaft" },
                    "axis=z": { "model": "create_kinetics_tiers:block/%s_shaft", "x": 90, "y": 180 }
                  }
                }
                """.formatted(id, id, id));

        // Keys "0", "1" and "particle" replace the matching texture variables of Create's shaft
        // parent. The side uses the axis texture and the end caps use axis_top.
        write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + id + "_shaft.json", """
                {
                  "parent": "create:block/shaft",
                  "textures": {
                    "particle": "%s_axis",
                    "0": "%s_axis",
                    "1": "%s_axis_top"
                  }
                }
                """.formatted(shaftTex, shaftTex, shaftTex));

        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + id + "_shaft.json",
                "{\"parent\":\"create_kinetics_tiers:block/" + id + "_shaft\"}");
    }

    /**
     * Turns the large flag into the block id suffix, so for tier "iron" the block id is
     * iron_large_cogwheel or iron_cogwheel.
     */
    private static void writeCogAssets(String id, boolean large) throws IOException {
        writeNamedCogAssets(id, id + (large ? "_large_cogwheel" : "_cogwheel"), large);
    }

    /**
     * Texture names come from the tier id and file names from the block id. Large cogwheels use
     * Create's large_cogwheel parent with slots 0, 3 and 4, while small ones use the cogwheel
     * parent with slots 0, 3 and 1_2.
     */
    private static void writeNamedCogAssets(String id, String blockId, boolean large) throws IOException {
        String blockTex = "create_kinetics_tiers:block/" + id;
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "axis=x": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 90 },
                    "axis=y": { "model": "create_kinetics_tiers:block/%s" },
                    "axis=z": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId));

        if (large) {
            write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + ".json", """
                    {
                      "parent": "create:block/large_cogwheel",
                      "textures": {
                        "0": "%s_cogwheel_axis",
                        "3": "%s_axis_top",
                        "4": "%s_large_cogwheel",
                        "particle": "%s_large_cogwheel"
                      }
                    }
                    """.formatted(blockTex, blockTex, blockTex, blockTex));
            // Only a block id that ends in _large_cogwheel also writes the two extra models. They
            // are named from the tier id, e.g. iron_large_cogwheel_shaftless.json and
            // iron_cogwheel_shaft.json, and they retexture Create's parents of the same names.
            if (blockId.endsWith("_large_cogwheel")) {
                write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + id + "_large_cogwheel_shaftless.json", """
                        {
                          "parent": "create:block/large_cogwheel_shaftless",
                          "textures": {
                            "4": "%s_large_cogwheel",
                            "particle": "%s_large_cogwheel"
                          }
                        }
                        """.formatted(blockTex, blockTex));
                write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + id + "_cogwheel_shaft.json", """
                        {
                          "parent": "create:block/cogwheel_shaft",
                          "textures": {
                            "0": "%s_axis_top",
                            "1": "%s_cogwheel_axis",
                            "particle": "%s_axis_top"
                          }
                        }
                        """.formatted(blockTex, blockTex, blockTex));
            }
        } else {
            write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + ".json", """
                    {
                      "parent": "create:block/cogwheel",
                      "textures": {
                        "0": "%s_cogwheel_axis",
                        "3": "%s_axis_top",
                        "1_2": "%s_cogwheel",
                        "particle": "%s_cogwheel"
                      }
                    }
                    """.formatted(blockTex, blockTex, blockTex, blockTex));
        }

        // The item model inherits the block model, so the item looks like the block in its y-axis
        // form.
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Shaftless models retexture only the gear, with slot 4 for the large gear and 1_2 for the
     * small one, plus the particle. Create's shaftless parents have no shaft slots to fill.
     */
    private static void writeShaftlessCogAssets(String id, String blockId, boolean large) throws IOException {
        String blockTex = "create_kinetics_tiers:block/" + id;
        writeAxisBlockstate(blockId);

        if (large) {
            write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + ".json", """
                    {
                      "parent": "create:block/large_cogwheel_shaftless",
                      "textures": {
                        "4": "%s_large_cogwheel",
                        "particle": "%s_large_cogwheel"
                      }
                    }
                    """.formatted(blockTex, blockTex));
        } else {
            write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + ".json", """
                    {
                      "parent": "create:block/cogwheel_shaftless",
                      "textures": {
                        "1_2": "%s_cogwheel",
                        "particle": "%s_cogwheel"
                      }
                    }
                    """.formatted(blockTex, blockTex));
        }

        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Both has_shaft values map to the same model, so whether the block has a shaft does not
     * change its blockstate model. The model comes from a bundled template, chosen by size, with
     * its texture placeholders filled in.
     */
    private static void writeCoaxialCogAssets(String id, String blockId, boolean large) throws IOException {
        writeAxisBlockstateWithShaft(blockId);
        writeTemplatedModel(large ? "coaxial/large_coaxial_cogwheel.json" : "coaxial/coaxial_cogwheel.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + ".json", id);
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Every blockstate variant points at a model with no elements, so the block model draws
     * nothing and only supplies the axis texture as its particle. The center, side, gimbal and
     * grip models are written as separate files and are not referenced from this blockstate.
     */
    private static void writeCornerShaftAssets(String id) throws IOException {
        String blockId = id + "_corner_shaft";

        // There are twelve variants, six facings times two axis_along_first values, and each %s
        // receives the same block id, which is why formatted takes twelve arguments.
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "facing=down,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty", "x": 180 },
                    "facing=down,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "x": 180, "y": 90 },
                    "facing=up,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty" },
                    "facing=up,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "y": 90 },
                    "facing=north,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90 },
                    "facing=north,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 90 },
                    "facing=south,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 180 },
                    "facing=south,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 270 },
                    "facing=west,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 270 },
                    "facing=west,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90 },
                    "facing=east,axis_along_first=false": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 90 },
                    "facing=east,axis_along_first=true": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId, blockId, blockId, blockId, blockId, blockId, blockId, blockId, blockId, blockId));

        write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + "_empty.json", """
                {
                  "textures": { "particle": "create_kinetics_tiers:block/%s_axis" },
                  "elements": []
                }
                """.formatted(id));
        // The templated item.json becomes the plain <id>_corner_shaft block model, which the item
        // model below inherits.
        writeTemplatedModel("corner_shaft/item.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + ".json", id);
        writeTemplatedModel("corner_shaft/center_shaft.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_center.json", id);
        writeTemplatedModel("corner_shaft/side_shaft.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_side.json", id);
        writeTemplatedModel("corner_shaft/gimbal.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_gimbal.json", id);
        writeTemplatedModel("corner_shaft/side_grip.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_grip.json", id);
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Uses the same empty-blockstate pattern as the corner shaft, but rotated only by axis and
     * with the large cogwheel texture as the particle. Eight separate part models come from
     * bundled templates.
     */
    private static void writeDifferentialAssets(String id) throws IOException {
        String blockId = id + "_differential";

        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "axis=x": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 90 },
                    "axis=y": { "model": "create_kinetics_tiers:block/%s_empty" },
                    "axis=z": { "model": "create_kinetics_tiers:block/%s_empty", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId));

        // The %s here is the tier id, not the block id, because it builds a texture name, e.g.
        // create_kinetics_tiers:block/iron_large_cogwheel.
        write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + blockId + "_empty.json", """
                {
                  "textures": { "particle": "create_kinetics_tiers:block/%s_large_cogwheel" },
                  "elements": []
                }
                """.formatted(id));
        writeTemplatedModel("differential/all.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + ".json", id);
        writeTemplatedModel("differential/ring_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_ring.json", id);
        writeTemplatedModel("differential/input_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_input_gear.json", id);
        writeTemplatedModel("differential/control_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_control_gear.json", id);
        writeTemplatedModel("differential/east_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_east_gear.json", id);
        writeTemplatedModel("differential/west_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_west_gear.json", id);
        writeTemplatedModel("differential/input_shaft.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_input_shaft.json", id);
        writeTemplatedModel("differential/control_shaft.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_control_shaft.json", id);
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Unlike the corner shaft and differential, every variant here renders a real model.
     * support_only=true uses the _support model and false uses the full model, each rotated by
     * axis the same way as the shaft.
     */
    private static void writePlanetaryAssets(String id) throws IOException {
        String blockId = id + "_planetary_gearset";

        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "axis=x,support_only=true": { "model": "create_kinetics_tiers:block/%s_support", "x": 90, "y": 90 },
                    "axis=y,support_only=true": { "model": "create_kinetics_tiers:block/%s_support" },
                    "axis=z,support_only=true": { "model": "create_kinetics_tiers:block/%s_support", "x": 90, "y": 180 },
                    "axis=x,support_only=false": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 90 },
                    "axis=y,support_only=false": { "model": "create_kinetics_tiers:block/%s" },
                    "axis=z,support_only=false": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId, blockId, blockId, blockId));

        writeTemplatedModel("planetary_gearset/all.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + ".json", id);
        writeTemplatedModel("planetary_gearset/support.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_support.json", id);
        writeTemplatedModel("planetary_gearset/ring_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_ring.json", id);
        writeTemplatedModel("planetary_gearset/sun_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_sun.json", id);
        writeTemplatedModel("planetary_gearset/planet_gear.json",
                "assets/create_kinetics_tiers/models/block/" + blockId + "_planet.json", id);
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + blockId + ".json",
                "{\"parent\":\"create_kinetics_tiers:block/" + blockId + "\"}");
    }

    /**
     * Same axis rotations as the shaft blockstate. Used by the shaftless cogwheels, whose model
     * name equals the block id.
     */
    private static void writeAxisBlockstate(String blockId) throws IOException {
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "axis=x": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 90 },
                    "axis=y": { "model": "create_kinetics_tiers:block/%s" },
                    "axis=z": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId));
    }

    /**
     * The six entries cover each axis with has_shaft false and true. Both halves point at the same
     * model with the same rotation.
     */
    private static void writeAxisBlockstateWithShaft(String blockId) throws IOException {
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + blockId + ".json", """
                {
                  "variants": {
                    "axis=x,has_shaft=false": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 90 },
                    "axis=y,has_shaft=false": { "model": "create_kinetics_tiers:block/%s" },
                    "axis=z,has_shaft=false": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 180 },
                    "axis=x,has_shaft=true": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 90 },
                    "axis=y,has_shaft=true": { "model": "create_kinetics_tiers:block/%s" },
                    "axis=z,has_shaft=true": { "model": "create_kinetics_tiers:block/%s", "x": 90, "y": 180 }
                  }
                }
                """.formatted(blockId, blockId, blockId, blockId, blockId, blockId));
    }

    // Replaces the quoted #CKT_* texture placeholders in a bundled model template with this tier's textures.
    private static void writeTemplatedModel(String templateResource, String outputPath, String id) throws IOException {
        // A missing template throws IOException. That exception ends generation for this and every
        // later tier and also skips the lang file.
        String template = readClasspathResource("assets/create_kinetics_tiers/models/templates/" + templateResource);
        String blockTex = "create_kinetics_tiers:block/" + id;
        // The placeholders are matched together with their surrounding quotes, so "#CKT_COG"
        // cannot match inside "#CKT_COG_AXIS": the closing quote must follow right after COG. For
        // tier "iron", "#CKT_DIFF" becomes "create_kinetics_tiers:block/iron_differential", the
        // file written by writeRecoloredAdvancedTextures.
        String model = template
                .replace("\"#CKT_AXIS\"", "\"" + blockTex + "_axis\"")
                .replace("\"#CKT_AXIS_TOP\"", "\"" + blockTex + "_axis_top\"")
                .replace("\"#CKT_COG\"", "\"" + blockTex + "_cogwheel\"")
                .replace("\"#CKT_COG_AXIS\"", "\"" + blockTex + "_cogwheel_axis\"")
                .replace("\"#CKT_LARGE_COG\"", "\"" + blockTex + "_large_cogwheel\"")
                .replace("\"#CKT_CORNER\"", "\"" + blockTex + "_corner_shaft\"")
                .replace("\"#CKT_DIFF\"", "\"" + blockTex + "_differential\"")
                .replace("\"#CKT_PLANETARY\"", "\"" + blockTex + "_planetary_gearset\"");
        write(assetsRoot, outputPath, model);
    }

    /**
     * Template keys carry an "advanced_" prefix that the output names drop.
     * advanced_planetary_gearset becomes <id>_planetary_gearset.png, matching the #CKT_PLANETARY
     * replacement in the templated models.
     */
    private static void writeRecoloredAdvancedTextures(Map<String, BufferedImage> templates, String id, int rgb) throws IOException {
        for (String name : new String[] { "corner_shaft", "differential", "planetary_gearset" }) {
            BufferedImage template = templates.get("advanced_" + name);
            if (template == null) {
                continue;
            }
            BufferedImage copy = deepCopy(template);
            TextureRecolor.recolorArgb(((DataBufferInt) copy.getRaster().getDataBuffer()).getData(), rgb);
            Path out = assetsRoot.resolve("assets/create_kinetics_tiers/textures/block/" + id + "_" + name + ".png");
            Files.createDirectories(out.getParent());
            ImageIO.write(copy, "png", out.toFile());
        }
    }

    /**
     * Unlike the texture loaders, which only warn, a missing text resource is an error that
     * propagates to generateAndRegister's catch.
     */
    private static String readClasspathResource(String path) throws IOException {
        try (InputStream in = GeneratedAssetPack.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("Missing classpath resource " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Every loaded image is normalized to TYPE_INT_ARGB. deepCopy and the recolor calls cast the
     * raster to DataBufferInt, which only works for int-backed images. Missing images are warned
     * about and left out, so the map may have anywhere from zero entries up to one per key.
     */
    private static Map<String, BufferedImage> loadTemplates() throws IOException {
        Map<String, BufferedImage> templates = new LinkedHashMap<>();
        for (String stem : TEXTURE_STEMS) {
            String resource = "assets/create_kinetics_tiers/textures/block/" + stem + ".png";
            try (InputStream in = GeneratedAssetPack.class.getClassLoader().getResourceAsStream(resource)) {
                if (in == null) {
                    CreateKineticsTiersMod.LOGGER.warn("Missing template texture {}", resource);
                    continue;
                }
                templates.put(stem, ensureIntRgb(ImageIO.read(in)));
            }
        }
        // The belt connector is the only template taken from textures/item rather than
        // textures/block.
        String beltConnectorResource = "assets/create_kinetics_tiers/textures/item/belt_connector.png";
        try (InputStream in = GeneratedAssetPack.class.getClassLoader().getResourceAsStream(beltConnectorResource)) {
            if (in == null) {
                CreateKineticsTiersMod.LOGGER.warn("Missing template texture {}", beltConnectorResource);
            } else {
                templates.put(BELT_CONNECTOR_TEMPLATE, ensureIntRgb(ImageIO.read(in)));
            }
        }
        loadTemplate(templates, BELT_SCROLL_TEMPLATE,
                "assets/create_kinetics_tiers/textures/block/belt_templates/belt_scroll.png");
        loadTemplate(templates, BELT_DIAGONAL_SCROLL_TEMPLATE,
                "assets/create_kinetics_tiers/textures/block/belt_templates/belt_diagonal_scroll.png");
        loadTemplate(templates, BRACKET_TEMPLATE,
                "assets/create_kinetics_tiers/textures/block/bracket_templates/bracket_metal.png");
        loadTemplate(templates, BRACKET_PLATE_TEMPLATE,
                "assets/create_kinetics_tiers/textures/block/bracket_templates/bracket_plate_metal.png");
        // These keys must match the "advanced_" + name lookups in writeRecoloredAdvancedTextures.
        for (String name : new String[] { "corner_shaft", "differential", "planetary_gearset" }) {
            loadTemplate(templates, "advanced_" + name,
                    "assets/create_kinetics_tiers/textures/block/advanced_templates/" + name + ".png");
        }
        return templates;
    }

    /**
     * A missing resource logs a warning and adds nothing.
     */
    private static void loadTemplate(Map<String, BufferedImage> templates, String key, String resource) throws IOException {
        try (InputStream in = GeneratedAssetPack.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                CreateKineticsTiersMod.LOGGER.warn("Missing template texture {}", resource);
                return;
            }
            // Normalizing here, at load time, lets every later copy skip any format checks.
            templates.put(key, ensureIntRgb(ImageIO.read(in)));
        }
    }

    /**
     * Recolors a copy of the named template and writes it to a path relative to the root, creating
     * any parent directories. If the template is absent, it writes nothing and raises no error.
     */
    private static void writeRecolored(Map<String, BufferedImage> templates, String stem, int rgb, String outputPath) throws IOException {
        BufferedImage template = templates.get(stem);
        if (template == null) {
            return;
        }
        BufferedImage copy = deepCopy(template);
        TextureRecolor.recolorArgb(((DataBufferInt) copy.getRaster().getDataBuffer()).getData(), rgb);
        Path out = assetsRoot.resolve(outputPath);
        Files.createDirectories(out.getParent());
        ImageIO.write(copy, "png", out.toFile());
    }

    /**
     * Writes six block models, three bracket types times ground and wall. For tier "iron" and type
     * "cog", these are models/block/bracket/cog/ground_iron.json and wall_iron.json, each
     * retexturing Create's bracket parent of the same type and orientation. It also writes the
     * item model and the blockstate.
     */
    private static void writeBracketAssets(String id) throws IOException {
        String tex = "create_kinetics_tiers:block/" + id + "_bracket";
        String plate = "create_kinetics_tiers:block/" + id + "_bracket_plate";
        String[] types = { "shaft", "cog", "pipe" };
        String[] orientations = { "ground", "wall" };
        for (String type : types) {
            for (String orientation : orientations) {
                write(assetsRoot, "assets/create_kinetics_tiers/models/block/bracket/" + type + "/" + orientation + "_" + id + ".json",
                        """
                        {
                          "parent": "create:block/bracket/%s/%s",
                          "textures": {
                            "bracket": "%s",
                            "plate": "%s"
                          }
                        }
                        """.formatted(type, orientation, tex, plate));
            }
        }
        write(assetsRoot, "assets/create_kinetics_tiers/models/item/" + id + "_bracket.json", """
                {
                  "parent": "create:block/bracket/item",
                  "textures": {
                    "bracket": "%s",
                    "plate": "%s"
                  }
                }
                """.formatted(tex, plate));
        write(assetsRoot, "assets/create_kinetics_tiers/blockstates/" + id + "_bracket.json", bracketBlockstate(id));
    }

    /**
     * Builds 36 variants, two axis_along_first values times six facings times three types, all
     * pointing at the six models written by writeBracketAssets. A null x or y leaves that rotation
     * key out, meaning no rotation. For example, axis_along_first=false, facing=down, type=cog
     * gives model cog/ground_<id> with "x": 180 and no "y".
     */
    private static String bracketBlockstate(String id) {
        String prefix = "create_kinetics_tiers:block/bracket/";
        // A local record used only to hold rows for this table; it is not used outside this
        // method.
        record Variant(boolean axisFirst, String facing, String type, String model, Integer x, Integer y) {}
        Variant[] variants = {
                new Variant(false, "down", "cog", "cog/ground_" + id, 180, null),
                new Variant(false, "down", "pipe", "pipe/ground_" + id, 180, null),
                new Variant(false, "down", "shaft", "shaft/ground_" + id, 180, null),
                new Variant(false, "east", "cog", "cog/wall_" + id, null, null),
                new Variant(false, "east", "pipe", "pipe/wall_" + id, null, null),
                new Variant(false, "east", "shaft", "shaft/wall_" + id, null, null),
                new Variant(false, "north", "cog", "cog/wall_" + id, 90, 270),
                new Variant(false, "north", "pipe", "pipe/wall_" + id, 90, 270),
                new Variant(false, "north", "shaft", "shaft/wall_" + id, 90, 270),
                new Variant(false, "south", "cog", "cog/wall_" + id, 90, 90),
                new Variant(false, "south", "pipe", "pipe/wall_" + id, 90, 90),
                new Variant(false, "south", "shaft", "shaft/wall_" + id, 90, 90),
                new Variant(false, "up", "cog", "cog/ground_" + id, null, null),
                new Variant(false, "up", "pipe", "pipe/ground_" + id, null, null),
                new Variant(false, "up", "shaft", "shaft/ground_" + id, null, null),
                new Variant(false, "west", "cog", "cog/wall_" + id, null, 180),
                new Variant(false, "west", "pipe", "pipe/wall_" + id, null, 180),
                new Variant(false, "west", "shaft", "shaft/wall_" + id, null, 180),
                new Variant(true, "down", "cog", "cog/ground_" + id, 180, 90),
                new Variant(true, "down", "pipe", "pipe/ground_" + id, 180, 90),
                new Variant(true, "down", "shaft", "shaft/ground_" + id, 180, 90),
                new Variant(true, "east", "cog", "cog/wall_" + id, 90, null),
                new Variant(true, "east", "pipe", "pipe/wall_" + id, 90, null),
                new Variant(true, "east", "shaft", "shaft/wall_" + id, 90, null),
                new Variant(true, "north", "cog", "cog/wall_" + id, null, 270),
                new Variant(true, "north", "pipe", "pipe/wall_" + id, null, 270),
                new Variant(true, "north", "shaft", "shaft/wall_" + id, null, 270),
                new Variant(true, "south", "cog", "cog/wall_" + id, null, 90),
                new Variant(true, "south", "pipe", "pipe/wall_" + id, null, 90),
                new Variant(true, "south", "shaft", "shaft/wall_" + id, null, 90),
                new Variant(true, "up", "cog", "cog/ground_" + id, null, 90),
                new Variant(true, "up", "pipe", "pipe/ground_" + id, null, 90),
                new Variant(true, "up", "shaft", "shaft/ground_" + id, null, 90),
                new Variant(true, "west", "cog", "cog/wall_" + id, 90, 180),
                new Variant(true, "west", "pipe", "pipe/wall_" + id, 90, 180),
                new Variant(true, "west", "shaft", "shaft/wall_" + id, 90, 180)
        };
        // The JSON is built by hand so that each variant's keys stay in the fixed
        // axis_along_first, facing, type order and rotations are omitted when null.
        StringBuilder sb = new StringBuilder("{\n  \"variants\": {\n");
        for (int i = 0; i < variants.length; i++) {
            Variant v = variants[i];
            sb.append("    \"axis_along_first=").append(v.axisFirst)
                    .append(",facing=").append(v.facing)
                    .append(",type=").append(v.type)
                    .append("\": { \"model\": \"").append(prefix).append(v.model).append('"');
            if (v.x != null) {
                sb.append(", \"x\": ").append(v.x);
            }
            if (v.y != null) {
                sb.append(", \"y\": ").append(v.y);
            }
            sb.append(" }");
            // A comma goes between entries but not after the last one, since JSON does not allow a
            // trailing comma.
            if (i + 1 < variants.length) {
                sb.append(',');
            }
            sb.append('\n');
        }
        sb.append("  }\n}\n");
        return sb.toString();
    }

    /**
     * Same recolor-and-write steps as writeRecolored, but the output always goes under
     * textures/block/belt/ with the caller's file name.
     */
    private static void writeRecoloredBeltScroll(Map<String, BufferedImage> templates, String id, int rgb, String templateStem, String fileName) throws IOException {
        BufferedImage template = templates.get(templateStem);
        if (template == null) {
            return;
        }
        BufferedImage copy = deepCopy(template);
        TextureRecolor.recolorArgb(((DataBufferInt) copy.getRaster().getDataBuffer()).getData(), rgb);
        Path out = assetsRoot.resolve("assets/create_kinetics_tiers/textures/block/belt/" + fileName);
        Files.createDirectories(out.getParent());
        ImageIO.write(copy, "png", out.toFile());
    }

    /**
     * Builds <id>_belt_pulley.json from a bundled JSON template. If the template is missing, it
     * writes a model parented on Create's belt pulley with the same five textures. Either way the
     * shaft slots use the tier's axis textures and slots 2 and 3 use vanilla dark oak log.
     */
    private static void writeBeltPulleyModel(String id) throws IOException {
        String templateResource = "assets/create_kinetics_tiers/models/block/belt_pulley_template.json";
        String template;
        try (InputStream in = GeneratedAssetPack.class.getClassLoader().getResourceAsStream(templateResource)) {
            if (in == null) {
                // Without the bundled template, fall back to a model parented on Create's belt pulley.
                CreateKineticsTiersMod.LOGGER.warn("Missing {}", templateResource);
                String shaftTex = "create_kinetics_tiers:block/" + id;
                write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + id + "_belt_pulley.json", """
                                        {
                                          "parent": "create:block/belt_pulley",
                                          "textures": {
                                            "0": "%s_axis",
                                            "1": "%s_axis_top",
                                            "2": "minecraft:block/dark_oak_log",
                                            "3": "minecraft:block/dark_oak_log_top",
                                            "particle": "%s_axis"
                                          }
                                        }
                                        """.formatted(shaftTex, shaftTex, shaftTex));
                return;
            }
            // The template is read inside the try block so the stream is closed before the JSON is
            // parsed.
            template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        String shaftTex = "create_kinetics_tiers:block/" + id;
        // Edits the template's textures object in place. These five keys overwrite any values
        // already there, while other keys and the geometry are kept as they are.
        JsonObject model = GSON.fromJson(template, JsonObject.class);
        JsonObject textures = model.getAsJsonObject("textures");
        textures.addProperty("0", shaftTex + "_axis");
        textures.addProperty("1", shaftTex + "_axis_top");
        textures.addProperty("2", "minecraft:block/dark_oak_log");
        textures.addProperty("3", "minecraft:block/dark_oak_log_top");
        textures.addProperty("particle", shaftTex + "_axis");

        write(assetsRoot, "assets/create_kinetics_tiers/models/block/" + id + "_belt_pulley.json", GSON.toJson(model));
    }

    /**
     * An image already in int ARGB is returned unchanged. Any other image is drawn onto a new
     * transparent int ARGB image of the same size, which keeps alpha for formats that have it.
     */
    private static BufferedImage ensureIntRgb(BufferedImage image) {
        if (image.getType() == BufferedImage.TYPE_INT_ARGB) {
            return image;
        }
        BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        converted.getGraphics().drawImage(image, 0, 0, null);
        return converted;
    }

    /**
     * Copies the raw pixel array rather than drawing the image. This relies on the source also
     * being TYPE_INT_ARGB with the same size, which ensureIntRgb guarantees for templates. For a
     * 16x16 template, that is 256 ints copied.
     */
    private static BufferedImage deepCopy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int[] src = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        int[] dst = ((DataBufferInt) copy.getRaster().getDataBuffer()).getData();
        System.arraycopy(src, 0, dst, 0, src.length);
        return copy;
    }

    /**
     * The game reads this file through Pack.readMetaAndCreate when it lists the pack, and compares
     * pack_format against its own resource format.
     */
    private static String packMcmeta() {
        return """
                {
                  "pack": {
                    "pack_format": 34,
                    "description": "Create Kinetics Tiers generated assets"
                  }
                }
                """;
    }

    /**
     * Creates any missing parent directories, so callers can pass any nested path. An existing
     * file is overwritten, and UTF-8 is used so non-ASCII display names survive.
     */
    private static void write(Path root, String relative, String content) throws IOException {
        Path path = root.resolve(relative);
        Files.createDirectories(path.getParent());
        Files.writeString(path, content, StandardCharsets.UTF_8);
    }

    // Deletes everything below root but keeps the root directory itself.
    private static void wipeAssets(Path root) throws IOException {
        // On the first run there is no folder, so there is nothing to delete.
        if (!Files.isDirectory(root)) {
            return;
        }
        // walkFileTree calls visitFile for every entry before calling postVisitDirectory for their
        // directory, so each directory is already empty when it is deleted.
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                // Every subdirectory is removed, but the root is kept and reused by the
                // createDirectories call that follows.
                if (!dir.equals(root)) {
                    Files.delete(dir);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }

}
