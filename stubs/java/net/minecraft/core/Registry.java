// Stand-in for Minecraft's Registry: ids to values and back, filled by Registry.register.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The value under the id; a defaulted registry (blocks, items) gives its default value for an unknown id. */
    T get(ResourceLocation id);

    /** The id of the value; a defaulted registry gives its default id for an unknown value, others null. */
    ResourceLocation getKey(T value);

    Set<ResourceLocation> keySet();

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).put(id, value);
        return value;
    }
}
