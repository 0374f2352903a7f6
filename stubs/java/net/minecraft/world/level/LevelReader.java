// Stand-in for Minecraft's LevelReader: a block getter that also knows its heights and side.
package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** The first y above the highest block in the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    boolean isClientSide();
}
