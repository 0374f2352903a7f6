/*
 * Makes Create's belt visual use tier-specific sprites and pulley models. While the constructor or
 * `update` runs, the belt's tier id is pushed onto `BeltSpriteShifts` and popped on return.
 * Meanwhile, the belt under construction sits in a per-thread slot that the static
 * `getPulleyModel` redirect reads.
 */
package dev.nathan.createkineticstiers.mixin.client;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltVisual;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.nathan.createkineticstiers.client.BeltPulleyModels;
import dev.nathan.createkineticstiers.client.BeltSpriteShifts;
import dev.nathan.createkineticstiers.create.BeltTier;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeltVisual.class, remap = false)
public abstract class BeltVisualMixin {

	/**
	 * Static and thread-local because the redirect handler below is static. It is filled only
	 * while a constructor is running on this thread.
	 */
	@Unique
	private static final ThreadLocal<BeltBlockEntity> createKineticsTiers$pulleyBelt = new ThreadLocal<>();

	/**
	 * Kept after construction so `update`, which gets no block entity argument, can look up the
	 * tier.
	 */
	@Unique
	private BeltBlockEntity createKineticsTiers$belt;

	/**
	 * Static because it runs at constructor HEAD, before the instance can be used. So the belt is
	 * passed on through the thread-local instead of the field.
	 */
	@Inject(method = "<init>", at = @At("HEAD"))
	private static void createKineticsTiers$pushCtor(VisualizationContext ctx, BeltBlockEntity be, float partialTick, CallbackInfo ci) {
		createKineticsTiers$pulleyBelt.set(be);
		BeltSpriteShifts.pushTier(BeltTier.tierIdFor(be));
	}

	@Inject(method = "<init>", at = @At("RETURN"))
	private void createKineticsTiers$popCtor(VisualizationContext ctx, BeltBlockEntity be, float partialTick, CallbackInfo ci) {
		createKineticsTiers$belt = be;
		// Pops the tier pushed at constructor HEAD, then empties the slot so later pulley lookups
		// fall back to the vanilla model.
		BeltSpriteShifts.popTier();
		createKineticsTiers$pulleyBelt.remove();
	}

	@Inject(method = "update", at = @At("HEAD"))
	private void createKineticsTiers$pushUpdate(float partialTick, CallbackInfo ci) {
		// If the belt was never recorded, no tier is pushed.
		if (createKineticsTiers$belt != null) BeltSpriteShifts.pushTier(BeltTier.tierIdFor(createKineticsTiers$belt));
	}

	@Inject(method = "update", at = @At("RETURN"))
	private void createKineticsTiers$popUpdate(float partialTick, CallbackInfo ci) {
		BeltSpriteShifts.popTier();
	}

	@Redirect(
		method = "getPulleyModel",
		at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC, target = "Lcom/simibubi/create/AllPartialModels;BELT_PULLEY:Ldev/engine_room/flywheel/lib/model/baked/PartialModel;")
	)
	private static PartialModel createKineticsTiers$tieredPulley() {
		// Set only during construction. Calls made at any other time get Create's default pulley.
		BeltBlockEntity be = createKineticsTiers$pulleyBelt.get();
		return be != null ? BeltPulleyModels.orVanilla(be) : AllPartialModels.BELT_PULLEY;
	}
}
