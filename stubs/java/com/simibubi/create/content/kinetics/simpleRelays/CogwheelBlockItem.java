// Stand-in for Create's CogwheelBlockItem: the item that places a cogwheel.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.world.item.BlockItem;

public class CogwheelBlockItem extends BlockItem {
    public CogwheelBlockItem(CogWheelBlock block, Properties builder) {
        super(block, builder);
    }
}
