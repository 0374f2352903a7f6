// Stand-in for Create's SplitShaftBlockEntity: a block entity whose faces turn at their own speed ratios.
package com.simibubi.create.content.kinetics.transmission;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SplitShaftBlockEntity extends KineticBlockEntity {
    public SplitShaftBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    /** The face pointing towards the source of this block's rotation. */
    public Direction getSourceFacing() {
        BlockPos local = source.subtract(getBlockPos());
        return Direction.getNearest(local.getX(), local.getY(), local.getZ());
    }

    public abstract float getRotationSpeedModifier(Direction face);
}
