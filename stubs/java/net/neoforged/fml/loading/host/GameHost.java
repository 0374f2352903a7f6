// Stand-in for NeoForge's loader: boots the game on a folder, constructs the mod and posts the loader's events.
package net.neoforged.fml.loading.host;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.model.ModelSwapper;
import dev.latvian.mods.kubejs.KubeJS;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class GameHost {
    private static GameHost booted;

    public final Path gameDir;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
    public final MinecraftServer server = new MinecraftServer();
    public EntityRenderersEvent.RegisterRenderers renderers;
    public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    public final List<Pack> clientPacks = new ArrayList<>();

    private GameHost(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static GameHost boot(Path gameDir) {
        return boot(gameDir, null);
    }

    /**
     * Boots the game once; later calls return the same host. {@code startupScripts} runs where
     * KubeJS runs its startup scripts: after its plugins registered their events and bindings,
     * before this mod is constructed.
     */
    public static synchronized GameHost boot(Path gameDir, Runnable startupScripts) {
        if (booted == null) {
            GameHost host = new GameHost(gameDir);
            booted = host;
            host.start(startupScripts);
        }
        return booted;
    }

    private void start(Runnable startupScripts) {
        FMLPaths.loadAbsolutePaths(gameDir);
        try {
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The side is fixed to the client here, whereas NeoForge sets it from how the game was
        // launched.
        FMLEnvironment.dist = Dist.CLIENT;
        String modId = modId();
        for (String id : List.of("minecraft", "neoforge", "create", modId)) ModList.get().add(id);
        if (present("dev.latvian.mods.kubejs.plugin.KubeJSPlugin")) ModList.get().add("kubejs");
        if (present("petrolpark.mc.library.compat.create.core.world.block.composite.ICompositeKineticBlock")) ModList.get().add("petrolsparts");
        if (present("net.yxiao233.createmoremachines.api.content.mechanical.press.CMMMechanicalPressBlockEntity")) ModList.get().add("createmoremachines");

        // Create is constructed first: its own blocks and items.
        AllBlocks.register();
        AllItems.register();
        if (ModList.get().isLoaded("kubejs")) {
            KubeJS.loadPlugins();
            if (startupScripts != null) startupScripts.run();
        }
        construct(modClass(modId));

        // RegisterEvent is posted only for these four registries, whereas NeoForge posts it once
        // for every registry.
        post(Registries.BLOCK, BuiltInRegistries.BLOCK);
        post(Registries.ITEM, BuiltInRegistries.ITEM);
        post(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        post(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));

        FMLClientSetupEvent setup = modBus.post(new FMLClientSetupEvent());
        setup.runEnqueuedWork();
        renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        for (Block block : BuiltInRegistries.BLOCK) {
            for (ModelResourceLocation location : ModelSwapper.getAllBlockStateModelLocations(block)) {
                models.put(location, new PlainModel());
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        List<RepositorySource> sources = new ArrayList<>();
        // Only client resource packs are asked for, whereas NeoForge also posts this event for
        // server data packs.
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, sources::add, false));
        sources.forEach(source -> source.loadPacks(clientPacks::add));
    }

    /** One server tick: runs the queued server tasks, then posts the end-of-tick event. */
    public void tick() {
        server.runTasks();
        // Only the Post event is posted, whereas NeoForge also posts ServerTickEvent.Pre before
        // the tick runs.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, server));
    }

    private void post(ResourceKey<? extends Registry<?>> key, Registry<?> registry) {
        modBus.post(new RegisterEvent(key, registry));
    }

    private static boolean present(String className) {
        return GameHost.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
    }

    /** The mod id of the first [[mods]] entry of META-INF/neoforge.mods.toml. */
    private static String modId() {
        try (InputStream in = GameHost.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            String toml = new String(in.readAllBytes());
            String mods = toml.substring(toml.indexOf("[[mods]]"));
            return mods.replaceAll("(?s).*?modId\\s*=\\s*\"([^\"]+)\".*", "$1");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Scans the mod's class folder for the class annotated with @Mod(modId). */
    private static Class<?> modClass(String modId) {
        Path root;
        try {
            root = Path.of(GameHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] marker = "Lnet/neoforged/fml/common/Mod;".getBytes();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                if (!contains(Files.readAllBytes(file), marker)) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, GameHost.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return type;
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
    }

    private static boolean contains(byte[] bytes, byte[] marker) {
        outer:
        for (int i = 0; i <= bytes.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) if (bytes[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    /** Calls the mod's constructor, giving each parameter the mod bus or the side by its type. */
    private void construct(Class<?> type) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            // Any parameter that is not a Dist gets the mod bus, whereas NeoForge also fills
            // ModContainer parameters with the mod's container.
            for (int i = 0; i < params.length; i++) args[i] = params[i] == Dist.class ? Dist.CLIENT : modBus;
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type.getName(), e);
        }
    }

    private static class PlainModel implements BakedModel {
    }
}
