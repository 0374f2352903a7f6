package dev.nathan.createkineticstiers;

import dev.latvian.mods.kubejs.KubeJS;
import dev.nathan.createkineticstiers.kubejs.CreateKineticsTiersKubeJSPlugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.host.GameHost;

/**
 * The one game all tests share, booted through the host launcher on target/test-game with these
 * tiers: "steel" (config, every part), "copper" (config, shaft only), "brass" (kubejs folder) and
 * "scripted" (created by a KubeJS startup handler). Tests that change a global setting restore it.
 */
public final class TestGame {
    public static final Path DIR = Path.of("target/test-game").toAbsolutePath();
    private static GameHost host;

    private TestGame() {}

    public static synchronized GameHost host() {
        if (host == null) {
            // Files left by an earlier run (configs a test wrote) must not reach this boot.
            if (Files.isDirectory(DIR)) {
                try (Stream<Path> files = Files.walk(DIR)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            write("config/create_kinetics_tiers/tiers/steel.json", """
                { "display_name": "Steel", "color": "#8A9BA8",
                  "shaft": {"max_length": 8, "max_stress": 100}, "cogwheel": {"max_stress": 100},
                  "large_cogwheel": {"max_stress": 200}, "belt": {"max_length": 5, "max_stress": 100},
                  "bracket": {"extra_length": 4, "max_adjacent": 2, "min_distance": 3},
                  "coaxial_cogwheel": {"max_stress": 50}, "large_coaxial_cogwheel": {"max_stress": 100},
                  "shaftless_cogwheel": {"max_stress": 100}, "large_shaftless_cogwheel": {"max_stress": 200},
                  "corner_shaft": {"max_length": 8, "max_stress": 100}, "differential": {"max_stress": 150},
                  "planetary_gearset": {"max_stress": 300} }""");
            write("config/create_kinetics_tiers/tiers/copper.json",
                "{ \"color\": \"#C87533\", \"shaft\": {\"max_length\": 12, \"max_stress\": 128} }");
            write("kubejs/create_kinetics_tiers/tiers/brass.json",
                "{ \"id\": \"brass\", \"color\": \"#D4A437\", \"shaft\": {}, \"cogwheel\": {}, \"large_cogwheel\": {} }");
            host = GameHost.boot(DIR, () -> KubeJS.group("CreateKineticsEvents").getHandlers().get("define")
                .listen(e -> ((CreateKineticsTiersKubeJSPlugin.DefineEvent) e).create("scripted")
                    .color("#336699").shaft(Map.of("max_length", 6, "max_stress", 64))));
        }
        return host;
    }

    /** A fresh server level of the shared game. */
    public static ServerLevel level() {
        return new ServerLevel(host().server);
    }

    /** Stone from top down to the bottom of the level, which generates no terrain, so top stands on ground. */
    public static void pillar(Level level, BlockPos top) {
        for (BlockPos p = top; p.getY() >= level.getMinBuildHeight(); p = p.below())
            level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
    }

    public static Player player(Level level) {
        return new Player(level, new BlockPos(0, 0, 0), 0f, new GameProfile(UUID.randomUUID(), "tester")) {};
    }

    /** Writes a file under the game folder, replacing it. */
    public static void write(String relative, String text) {
        try {
            Path file = DIR.resolve(relative);
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
