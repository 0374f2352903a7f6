// Stand-in for Minecraft's HolderLookup: the registry access passed to saving and loading; nothing is looked up here.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
