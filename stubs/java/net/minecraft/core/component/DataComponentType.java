// Stand-in for Minecraft's DataComponentType: a key for a typed value carried by an item stack.
package net.minecraft.core.component;

public interface DataComponentType<T> {

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        public DataComponentType<T> build() {
            return new DataComponentType<>() {};
        }
    }
}
