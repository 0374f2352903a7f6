// Stand-in for Minecraft's Property: a named block state property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, Collection<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public Collection<T> getPossibleValues() { return values; }

    /** How the value is written in a block state string, e.g. "x" for axis or "true". */
    public abstract String getName(T value);

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Property<?> p && clazz.equals(p.clazz) && name.equals(p.name) && values.equals(p.values);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * clazz.hashCode() + name.hashCode()) + values.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + values + "}";
    }
}
