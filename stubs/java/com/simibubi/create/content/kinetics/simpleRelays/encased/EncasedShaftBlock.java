// Stand-in for Create's EncasedShaftBlock: a shaft inside a casing (andesite or brass).
package com.simibubi.create.content.kinetics.simpleRelays.encased;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.AbstractEncasedShaftBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Unlike Create's class, this stub takes and keeps no casing block.
 */
public class EncasedShaftBlock extends AbstractEncasedShaftBlock implements IBE<KineticBlockEntity> {
    public EncasedShaftBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<KineticBlockEntity> getBlockEntityClass() {
        return KineticBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends KineticBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.ENCASED_SHAFT.get();
    }
}
