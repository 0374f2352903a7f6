// Stand-in for Minecraft's RandomState: the noise state handed to a chunk generator, which the terrain-less stand-in does not read.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
