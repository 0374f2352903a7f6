// Stand-in for NeoForge's loader: the system class loader that defines the project's classes with their mixins applied.
package net.neoforged.fml.loading.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class HostClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String OWN_PACKAGE = "net.neoforged.fml.loading.launch.";
    static HostClassLoader instance;
    private final List<Path> roots = new ArrayList<>();
    private final List<ProtectionDomain> domains = new ArrayList<>();
    private volatile boolean booted;

    public HostClassLoader(ClassLoader parent) throws URISyntaxException, IOException {
        super("host", parent);
        Path classes = Path.of(HostClassLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (Path root : List.of(classes, classes.resolveSibling("test-classes"))) {
            if (Files.isDirectory(root)) {
                roots.add(root);
                domains.add(new ProtectionDomain(new CodeSource(root.toUri().toURL(), (Certificate[]) null), null, this, null));
            }
        }
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(OWN_PACKAGE)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                String file = name.replace('.', '/') + ".class";
                for (int i = 0; i < roots.size() && c == null; i++) {
                    Path path = roots.get(i).resolve(file);
                    if (Files.isRegularFile(path)) c = define(name, path, domains.get(i));
                }
                if (c == null) return super.loadClass(name, resolve);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private Class<?> define(String name, Path path, ProtectionDomain domain) throws ClassNotFoundException {
        try {
            boot();
            byte[] bytes = HostMixinService.transformer.transformClassBytes(name, name, Files.readAllBytes(path));
            return defineClass(name, bytes, 0, bytes.length, domain);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Boots Mixin with every mixin config the mod's neoforge.mods.toml lists, on the client side. */
    private synchronized void boot() {
        if (booted) return;
        booted = true;
        try {
            MixinBootstrap.init();
            for (String config : mixinConfigs()) Mixins.addConfiguration(config);
            // The Mixin side is fixed to the client, whereas NeoForge sets it from the dist the
            // game runs as.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mixin boot failed", e);
        }
    }

    private List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        try (InputStream in = getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) return configs;
            String section = "";
            for (String line : new String(in.readAllBytes()).split("\\R")) {
                line = line.strip();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mixins]]") && line.matches("config\\s*=\\s*\"[^\"]+\".*")) {
                    configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                }
            }
        }
        return configs;
    }
}
