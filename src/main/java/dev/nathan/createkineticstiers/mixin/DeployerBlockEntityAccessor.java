/*
 * Exposes three private fields of Create's deployer block entity for reading: its timer, the item
 * handler it uses for recipes, and the item it currently holds.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = DeployerBlockEntity.class, remap = false)
public interface DeployerBlockEntityAccessor {
    @Accessor("timer")
    int createKineticsTiers$getTimer();

    @Accessor("recipeInv")
    ItemStackHandler createKineticsTiers$getRecipeInv();

    @Accessor("heldItem")
    ItemStack createKineticsTiers$getHeldItem();
}
