// Stand-in for Minecraft's PackSource: where a pack comes from and whether it is enabled on its own.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource DEFAULT = () -> true;
    PackSource BUILT_IN = () -> true;

    boolean shouldAddAutomatically();
}
