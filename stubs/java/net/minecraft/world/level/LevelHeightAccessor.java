// Stand-in for Minecraft's LevelHeightAccessor: the lowest y that a level can build at.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();
}
