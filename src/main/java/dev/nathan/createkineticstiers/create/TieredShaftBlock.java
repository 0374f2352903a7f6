/*
 * Defines a plain shaft that acts like Create's base shaft but records a tier id and binds to the
 * shared tiered kinetic block entity type. Its block entity class is the base KineticBlockEntity,
 * so the entity adds no behaviour of its own.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TieredShaftBlock extends ShaftBlock {
    private final String tierId;

    public TieredShaftBlock(String tierId, BlockBehaviour.Properties properties) {
        super(properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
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
