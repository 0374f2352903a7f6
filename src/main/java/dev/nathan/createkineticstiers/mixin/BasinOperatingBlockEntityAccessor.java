/*
 * Exposes two private members of Create's basin-operating block entity to this mod's code. The
 * recipe it is working on is read as a field, and its isRunning check can be called directly.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;

import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = BasinOperatingBlockEntity.class, remap = false)
public interface BasinOperatingBlockEntityAccessor {
    @Accessor("currentRecipe")
    Recipe<?> createKineticsTiers$getCurrentRecipe();

    @Invoker("isRunning")
    boolean createKineticsTiers$isRunning();
}
