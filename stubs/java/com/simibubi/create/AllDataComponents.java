// Stand-in for Create's AllDataComponents: the sequenced-assembly progress component carried by transitional items.
package com.simibubi.create;

import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import net.minecraft.core.component.DataComponentType;

public final class AllDataComponents {
    /**
     * Built with no codec, unlike Create's persisted and network-synced components.
     */
    public static final DataComponentType<SequencedAssemblyRecipe.SequencedAssembly> SEQUENCED_ASSEMBLY =
            DataComponentType.<SequencedAssemblyRecipe.SequencedAssembly>builder().build();
    public static final DataComponentType<net.minecraft.core.BlockPos> BELT_FIRST_SHAFT =
            DataComponentType.<net.minecraft.core.BlockPos>builder().build();

    private AllDataComponents() {}
}
