// Stand-in for KubeJS's KubeJS: loads the plugins named in every kubejs.plugins.txt and keeps their groups and bindings.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.ModList;

public final class KubeJS {
    private static final Map<String, EventGroup> GROUPS = new LinkedHashMap<>();
    private static final BindingRegistry BINDINGS = new BindingRegistry();

    private KubeJS() {
    }

    /**
     * Reads each {@code kubejs.plugins.txt} on the class path (one plugin class a line, optionally
     * followed by mod ids it needs; {@code #} starts a comment), instantiates the plugins whose mods
     * are loaded and calls registerEvents, then registerBindings.
     */
    public static void loadPlugins() {
        ClassLoader loader = KubeJS.class.getClassLoader();
        List<KubeJSPlugin> plugins = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
                String text;
                try (InputStream in = url.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                for (String line : text.split("\\R")) {
                    String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                    if (words[0].isEmpty()) continue;
                    if (!Arrays.stream(words).skip(1).allMatch(ModList.get()::isLoaded)) continue;
                    plugins.add((KubeJSPlugin) Class.forName(words[0], true, loader).getDeclaredConstructor().newInstance());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a KubeJS plugin", e);
        }
        plugins.forEach(plugin -> plugin.registerEvents(group -> GROUPS.put(group.name, group)));
        plugins.forEach(plugin -> plugin.registerBindings(BINDINGS));
    }

    /** The registered event group of that name (e.g. CreateKineticsEvents), or null. */
    public static EventGroup group(String name) {
        return GROUPS.get(name);
    }

    public static BindingRegistry bindings() {
        return BINDINGS;
    }
}
