// Stand-in for NeoForge's DeferredHolder: a named registry entry that resolves from its registry once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private Registry<R> registry;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    /**
     * A holder resolves only after a DeferredRegister binds it, whereas NeoForge's holder finds
     * its registry by key on its own.
     */
    void bind(Registry<R> registry) {
        this.registry = registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = registry == null ? null : registry.get(id);
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + registryKey + " / " + id);
        }
        return (T) value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
