/*
 * Adds a recipe-constraint gate to the belt deployer callbacks of Create More Machines. Before the
 * callbacks reach their reflective `runPrivateMethod` call in `onItemReceived` and `whenItemHeld`,
 * `RecipeConstraintHandler.canProcessDeployerBelt` is checked. A refusal returns HOLD, which keeps
 * the item on the belt. `activate` is checked at its start, and when it is allowed, the deployer
 * and stack are recorded with `rememberDeployerBelt`.
 */
package dev.nathan.createkineticstiers.mixin.cmm;

import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;

import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import net.minecraft.world.item.crafting.Recipe;
import net.yxiao233.createmoremachines.api.content.mechanical.deployer.CMMBeltDeployerCallbacks;
import net.yxiao233.createmoremachines.api.content.mechanical.deployer.CMMDeployerBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CMMBeltDeployerCallbacks.class, remap = false)
public abstract class CMMBeltDeployerCallbacksMixin {

	/**
	 * Injected just before the reflective call inside `onItemReceived`, so the gate acts only on
	 * the path that would go on to that call. Setting the return value ends the method there.
	 */
	@Inject(
		method = "onItemReceived",
		at = @At(
			value = "INVOKE",
			target = "Lnet/yxiao233/createmoremachines/utils/ReflectionUtil;runPrivateMethod(Ljava/lang/String;[Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/Class;[Ljava/lang/Object;Ljava/lang/Class;)Ljava/lang/Object;"
		),
		cancellable = true
	)
	private static void createKineticsTiers$gateReceive(
		TransportedItemStack transported,
		TransportedItemStackHandlerBehaviour handler,
		CMMDeployerBlockEntity deployer,
		CallbackInfoReturnable<BeltProcessingBehaviour.ProcessingResult> cir
	) {
		// A failed check returns HOLD, so the item waits under the deployer and is offered again
		// instead of passing by.
		if (!RecipeConstraintHandler.canProcessDeployerBelt(deployer, transported.stack)) {
			cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.HOLD);
		}
	}

	@Inject(
		method = "whenItemHeld",
		at = @At(
			value = "INVOKE",
			target = "Lnet/yxiao233/createmoremachines/utils/ReflectionUtil;runPrivateMethod(Ljava/lang/String;[Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/Class;[Ljava/lang/Object;Ljava/lang/Class;)Ljava/lang/Object;"
		),
		cancellable = true
	)
	private static void createKineticsTiers$gateHeldStart(
		TransportedItemStack transported,
		TransportedItemStackHandlerBehaviour handler,
		CMMDeployerBlockEntity deployer,
		CallbackInfoReturnable<BeltProcessingBehaviour.ProcessingResult> cir
	) {
		if (!RecipeConstraintHandler.canProcessDeployerBelt(deployer, transported.stack)) {
			cir.setReturnValue(BeltProcessingBehaviour.ProcessingResult.HOLD);
		}
	}

	/**
	 * Runs at the start of `activate`, so a refused item is never processed and is not recorded.
	 */
	@Inject(method = "activate", at = @At("HEAD"), cancellable = true)
	private static void createKineticsTiers$gateActivate(
		TransportedItemStack transported,
		TransportedItemStackHandlerBehaviour handler,
		DeployerBlockEntity deployer,
		Recipe<?> recipe,
		int timer,
		CallbackInfo ci
	) {
		if (!RecipeConstraintHandler.canProcessDeployerBelt(deployer, transported.stack)) {
			ci.cancel();
			return;
		}
		// Recorded only after the check passes, so only activations that go ahead are recorded.
		RecipeConstraintHandler.rememberDeployerBelt(deployer, transported.stack);
	}
}
