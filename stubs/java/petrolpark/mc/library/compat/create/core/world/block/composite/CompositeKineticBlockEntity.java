// Stand-in for Petrol's library's CompositeKineticBlockEntity: a block entity made of kinetic parts, each a member of its own.
package petrolpark.mc.library.compat.create.core.world.block.composite;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class CompositeKineticBlockEntity extends KineticBlockEntity {
    public CompositeKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract List<? extends CompositeKineticBlockEntityPart> getParts();

    /** The parts live in the composite's level. */
    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        for (CompositeKineticBlockEntityPart part : getParts()) part.setLevel(level);
    }

    /**
     * One kinetic part of the composite: at the composite's position and in its level, with its own
     * speed, network, stress and effective state (subclasses override getBlockState).
     */
    public class CompositeKineticBlockEntityPart extends KineticBlockEntity {
        public CompositeKineticBlockEntityPart(CompositeKineticBlockEntity blockEntity, BlockEntityType<?> type) {
            super(type, blockEntity.getBlockPos(), blockEntity.getBlockState());
            if (blockEntity.hasLevel()) setLevel(blockEntity.getLevel());
        }
    }
}
