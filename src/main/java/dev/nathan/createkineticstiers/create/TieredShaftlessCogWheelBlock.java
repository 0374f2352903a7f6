/*
 * Defines a small or large cogwheel, chosen by the constructor flag, that records a tier id and
 * uses the shared tiered kinetic block entity type with the base KineticBlockEntity class.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TieredShaftlessCogWheelBlock extends CogWheelBlock {
    private final String tierId;

    public TieredShaftlessCogWheelBlock(String tierId, boolean large, BlockBehaviour.Properties properties) {
        super(large, properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
    }

    @Override
    public boolean hasShaftTowards(LevelReader reader, BlockPos pos, BlockState state, Direction direction) {
        // Answering false for every direction means no face offers a shaft end, not even the two
        // faces on the cog's own axis, so adjacent shafts do not link to it through this check.
        return false;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_KINETIC.get();
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        return KineticBlockEntity.class;
    }
}
