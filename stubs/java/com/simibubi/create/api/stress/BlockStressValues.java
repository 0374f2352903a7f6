// Stand-in for Create's BlockStressValues: per-block stress impact and capacity (SU per rpm) the host sets.
package com.simibubi.create.api.stress;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import net.minecraft.world.level.block.Block;

public final class BlockStressValues {
    public static final Map<Block, DoubleSupplier> IMPACTS = new HashMap<>();
    public static final Map<Block, DoubleSupplier> CAPACITIES = new HashMap<>();

    private BlockStressValues() {}

    /** 0 for a block with no impact set, as for relays (shafts, cogwheels, belts). */
    public static double getImpact(Block block) {
        DoubleSupplier value = IMPACTS.get(block);
        return value == null ? 0 : value.getAsDouble();
    }

    public static double getCapacity(Block block) {
        DoubleSupplier value = CAPACITIES.get(block);
        return value == null ? 0 : value.getAsDouble();
    }
}
