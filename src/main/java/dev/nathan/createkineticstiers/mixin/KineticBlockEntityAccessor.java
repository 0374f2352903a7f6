/*
 * Exposes a kinetic block entity's private stress and capacity fields through getters named for
 * the network values they hold.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = KineticBlockEntity.class, remap = false)
public interface KineticBlockEntityAccessor {
    @Accessor("stress")
    float createKineticsTiers$getNetworkStress();

    @Accessor("capacity")
    float createKineticsTiers$getNetworkCapacity();
}
