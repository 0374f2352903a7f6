// Stand-in for Minecraft's SoundEvents: the vanilla sounds used here, under their real ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block.anvil.land"));

    private SoundEvents() {}
}
