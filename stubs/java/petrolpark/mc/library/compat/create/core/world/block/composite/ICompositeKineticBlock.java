// Stand-in for Petrol's library's ICompositeKineticBlock: a block whose kinetics live in its block entity's parts.
package petrolpark.mc.library.compat.create.core.world.block.composite;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * When the block is placed, changes state or its neighbours change, each part of the composite
 * block entity leaves its network and drops its kinetic data, so the host propagates the parts anew.
 */
public interface ICompositeKineticBlock {
    default void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        resetParts(level, pos);
    }

    default void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos, int flags, int count) {
        resetParts(level, pos);
    }

    default void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        resetParts(level, pos);
    }

    private static void resetParts(LevelAccessor level, BlockPos pos) {
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof CompositeKineticBlockEntity composite)) return;
        for (CompositeKineticBlockEntity.CompositeKineticBlockEntityPart part : composite.getParts()) {
            part.warnOfMovement();
            part.clearKineticInformation();
        }
    }
}
