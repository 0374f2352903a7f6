/*
 * Puts both ways a mechanical press takes work behind the recipe constraint handler, before
 * Create's own logic runs. One path is items on a belt below it, the other is loose item entities
 * in the world.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;

import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MechanicalPressBlockEntity.class, remap = false)
public abstract class MechanicalPressBlockEntityMixin {
    @Inject(method = "tryProcessOnBelt", at = @At("HEAD"), cancellable = true)
    private void createKineticsTiers$gateBelt(TransportedItemStack transported, List<ItemStack> outputs, boolean simulate, CallbackInfoReturnable<Boolean> cir) {
        MechanicalPressBlockEntity self = (MechanicalPressBlockEntity) (Object) this;
        ItemStack input = transported != null ? transported.stack : ItemStack.EMPTY;
        // A refusal returns false without running the stock body. The check and the record also
        // run on simulated calls, since simulate is never looked at. A null transported stack is
        // checked as empty and never recorded.
        if (!RecipeConstraintHandler.canProcessPress(self, input)) {
            cir.setReturnValue(false);
            return;
        }
        if (!input.isEmpty()) {
            RecipeConstraintHandler.rememberPressInput(self, input);
        }
    }

    @Inject(method = "tryProcessInWorld", at = @At("HEAD"), cancellable = true)
    private void createKineticsTiers$gateWorld(ItemEntity itemEntity, boolean simulate, CallbackInfoReturnable<Boolean> cir) {
        MechanicalPressBlockEntity self = (MechanicalPressBlockEntity) (Object) this;
        // Same gate for an item entity in the world; a null entity counts as an empty input.
        ItemStack input = itemEntity != null ? itemEntity.getItem() : ItemStack.EMPTY;
        if (!RecipeConstraintHandler.canProcessPress(self, input)) {
            cir.setReturnValue(false);
            return;
        }
        if (!input.isEmpty()) {
            RecipeConstraintHandler.rememberPressInput(self, input);
        }
    }
}
