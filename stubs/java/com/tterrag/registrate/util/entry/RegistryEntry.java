// Stand-in for Registrate's RegistryEntry: a named entry that makes its value once and registers it.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class RegistryEntry<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T value;

    public RegistryEntry(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** Makes the value and puts it into the registry under this entry's id (the host's registration step). */
    public T register(Registry<R> registry) {
        value = factory.get();
        return Registry.register(registry, id, value);
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return value;
    }
}
