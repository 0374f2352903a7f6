// Stand-in for Petrol's library's KineticsHelper: neighbour positions used when propagating rotation.
package petrolpark.mc.library.util;

import java.util.List;
import net.minecraft.core.BlockPos;

public final class KineticsHelper {
    private KineticsHelper() {
    }

    /** Adds the twelve positions sharing an edge with {@code pos}, where a large cogwheel meshes diagonally. */
    public static void addLargeCogwheelPropagationLocations(BlockPos pos, List<BlockPos> neighbours) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    if (x * x + y * y + z * z != 2) continue;
                    BlockPos target = pos.offset(x, y, z);
                    if (!neighbours.contains(target)) neighbours.add(target);
                }
            }
        }
    }
}
