// Stand-in for Create's ShaftBlock: a thin pole carrying rotation along its axis.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShaftBlock extends AbstractSimpleShaftBlock {
    public ShaftBlock(Properties properties) {
        super(properties);
    }

    public static boolean isShaft(BlockState state) {
        return state.getBlock() instanceof ShaftBlock;
    }

    /** A 6-pixel pole running the full length of its axis. */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(AXIS)) {
            case X -> Block.box(0, 5, 5, 16, 11, 11);
            case Y -> Block.box(5, 0, 5, 11, 16, 11);
            case Z -> Block.box(5, 5, 0, 11, 11, 16);
        };
    }
}
