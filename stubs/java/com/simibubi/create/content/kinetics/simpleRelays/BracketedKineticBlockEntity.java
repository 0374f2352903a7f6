// Stand-in for Create's BracketedKineticBlockEntity: the simple kinetic block entity Create's shafts and cogwheels use.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BracketedKineticBlockEntity extends SimpleKineticBlockEntity {
    public BracketedKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
