/*
 * Refreshes a belt's client-side visual when a client sync packet changes its tier or shaft data.
 * The HEAD hook of `read` records the tier and shaft ids held before the packet is applied, in
 * per-thread slots. The TAIL hook compares them with the synced values, copies those values into
 * the `BeltTier.BeltTierAccess` accessor and clears the belt's colour. If anything differed, it
 * calls `BeltVisualRefresh.afterTierSynced`.
 */
package dev.nathan.createkineticstiers.mixin.client;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dev.nathan.createkineticstiers.client.BeltVisualRefresh;
import dev.nathan.createkineticstiers.create.BeltTier;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Client-side: rebuild the belt visual when the synced tier or shaft data changes. */
@Mixin(value = BeltBlockEntity.class, remap = false)
public abstract class BeltBlockEntityClientMixin {

	/**
	 * Carries the pre-read tier id from the HEAD hook to the TAIL hook of the same `read` call.
	 * Being thread-local, it cannot pick up a value stored by another thread's `read`.
	 */
	@Unique
	private static final ThreadLocal<String> createKineticsTiers$prevTier = new ThreadLocal<>();

	@Unique
	private static final ThreadLocal<String> createKineticsTiers$prevShaft = new ThreadLocal<>();

	@Inject(method = "read", at = @At("HEAD"))
	private void createKineticsTiers$captureBefore(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		// Reads that are not client packets skip capture, and the TAIL hook skips them too, so the
		// two hooks stay paired.
		if (!clientPacket) return;
		BeltTier.BeltTierAccess access = (BeltTier.BeltTierAccess) this;
		createKineticsTiers$prevTier.set(access.createKineticsTiers$getTierId());
		createKineticsTiers$prevShaft.set(access.createKineticsTiers$getShaftRestoreId());
	}

	@Inject(method = "read", at = @At("TAIL"))
	private void createKineticsTiers$refreshVisual(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		if (!clientPacket) return;

		String beforeTier = createKineticsTiers$prevTier.get();
		String beforeShaft = createKineticsTiers$prevShaft.get();
		// Clears both slots right after use so a later `read` cannot compare against values left
		// over from this one.
		createKineticsTiers$prevTier.remove();
		createKineticsTiers$prevShaft.remove();

		// Mirror the sync payload directly into our accessor.
		BeltTier.BeltTierAccess access = (BeltTier.BeltTierAccess) this;
		// When the packet lacks the key, the current accessor value is used. That value is
		// unchanged since HEAD, so it compares equal to the captured one and triggers no refresh.
		String tierId = tag.contains("CreateKineticsTiersBelt")
			? tag.getString("CreateKineticsTiersBelt") : access.createKineticsTiers$getTierId();
		String shaftId = tag.contains("CreateKineticsTiersShaft")
			? tag.getString("CreateKineticsTiersShaft") : access.createKineticsTiers$getShaftRestoreId();

		if (tag.contains("CreateKineticsTiersBelt")) {
			access.createKineticsTiers$setTierId(tierId);
		}
		if (tag.contains("CreateKineticsTiersShaft")) {
			access.createKineticsTiers$setShaftRestoreId(shaftId);
		}

		BeltBlockEntity be = (BeltBlockEntity) (Object) this;

		// Captured before the colour is cleared below, so a belt that was dyed still gets its
		// visual rebuilt after the clear.
		boolean hadColour = be.color != null && be.color.isPresent();
		if (tag.contains("CreateKineticsTiersBelt")) {
			be.color = Optional.empty();
		}

		// Example: before "a", packet sets tier "b", colour empty, so a refresh is triggered. With
		// the same tier and shaft and no colour, nothing is rebuilt.
		if (hadColour
			|| !Objects.equals(beforeTier, tierId)
			|| !Objects.equals(beforeShaft, shaftId)) {
			BeltVisualRefresh.afterTierSynced(be);
		}
	}
}
