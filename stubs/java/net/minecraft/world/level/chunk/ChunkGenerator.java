// Stand-in for Minecraft's ChunkGenerator: the stand-in levels generate no terrain, so a column's generated surface is the bottom of the level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    /** The first y above the generated terrain in the column, before any block is placed. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return level.getMinBuildHeight();
    }
}
