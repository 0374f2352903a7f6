package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.CogWheelBlock;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Cog wheel of a given tier, backed by the tiered kinetic block entity.
 */
public class TieredCogWheelBlock extends CogWheelBlock {

    private final String tierId;

    public TieredCogWheelBlock(String tierId, boolean large, BlockBehaviour.Properties properties) {
        super(large, properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
    }

    /**
     * Shares the generic tiered kinetic block entity type.
     */
    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return KineticsTierBootstrap.TIERED_KINETIC.get();
    }

    /**
     * Reports the plain Create class, so the block entity is treated as an ordinary
     * KineticBlockEntity.
     */
    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        return KineticBlockEntity.class;
    }
}
