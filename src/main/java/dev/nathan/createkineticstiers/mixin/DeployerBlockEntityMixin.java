/*
 * Makes every deployer activation depend on the recipe constraint handler.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;

import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DeployerBlockEntity.class, remap = false)
public abstract class DeployerBlockEntityMixin {
    /**
     * Runs before the stock activate. A refused deployer skips the whole activation. An allowed
     * one has its state recorded by the handler first, before the stock logic changes anything.
     */
    @Inject(method = "activate", at = @At("HEAD"), cancellable = true)
    private void createKineticsTiers$gateActivate(CallbackInfo ci) {
        DeployerBlockEntity self = (DeployerBlockEntity) (Object) this;
        if (!RecipeConstraintHandler.canProcessDeployer(self)) {
            ci.cancel();
            return;
        }
        RecipeConstraintHandler.rememberDeployerFromWorld(self);
    }
}
