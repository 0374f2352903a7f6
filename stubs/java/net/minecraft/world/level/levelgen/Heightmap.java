// Stand-in for Minecraft's Heightmap: the heightmap kind read here and which block states it counts.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static final Predicate<BlockState> MATERIAL_MOTION_BLOCKING = state -> state.blocksMotion() || !state.getFluidState().isEmpty();

    /**
     * Only one of the game's heightmap types exists here, carrying just its predicate.
     */
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES(state -> MATERIAL_MOTION_BLOCKING.test(state) && !(state.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
