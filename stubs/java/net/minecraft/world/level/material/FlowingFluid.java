// Stand-in for Minecraft's FlowingFluid: a fluid with a source state (water).
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    public FluidState getSource(boolean falling) {
        return defaultFluidState();
    }
}
