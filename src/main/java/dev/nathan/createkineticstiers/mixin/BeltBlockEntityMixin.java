/*
 * Adds two string fields to every belt segment entity and keeps them in its NBT. Values set by the
 * belt connector hooks therefore persist, and the belt removal hook can read them back. Both tag
 * hooks run at the end of Create's own write and read, after the stock data has been handled.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dev.nathan.createkineticstiers.create.BeltTier;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Persists the belt tier id and the remembered shaft type on each built
 * segment, so the tier survives a world save and the original shaft can be
 * restored when the belt is broken.
 */
@Mixin(value = BeltBlockEntity.class, remap = false)
public abstract class BeltBlockEntityMixin implements BeltTier.BeltTierAccess {

    /**
     * Tier id given to the segment when it was built; stays null until something sets it.
     */
    @Unique
    private String createKineticsTiers$tierId;

    /**
     * Registry id of the shaft block that stood here before the belt; null until set.
     */
    @Unique
    private String createKineticsTiers$shaftRestoreId;

    @Override
    public String createKineticsTiers$getTierId() {
        return this.createKineticsTiers$tierId;
    }

    @Override
    public void createKineticsTiers$setTierId(String id) {
        this.createKineticsTiers$tierId = id;
    }

    @Override
    public String createKineticsTiers$getShaftRestoreId() {
        return this.createKineticsTiers$shaftRestoreId;
    }

    @Override
    public void createKineticsTiers$setShaftRestoreId(String id) {
        this.createKineticsTiers$shaftRestoreId = id;
    }

    @Inject(method = "write", at = @At("TAIL"))
    private void createKineticsTiers$writeTier(CompoundTag tag, HolderLookup.Provider registries,
            boolean clientPacket, CallbackInfo ci) {
        // A null or blank id adds no key, so untiered segments carry no extra data. The
        // clientPacket flag is never checked, so both disk saves and client update packets carry
        // the keys.
        if (this.createKineticsTiers$tierId != null && !this.createKineticsTiers$tierId.isBlank()) {
            tag.putString("CreateKineticsTiersBelt", this.createKineticsTiers$tierId);
        }
        if (this.createKineticsTiers$shaftRestoreId != null && !this.createKineticsTiers$shaftRestoreId.isBlank()) {
            tag.putString("CreateKineticsTiersShaft", this.createKineticsTiers$shaftRestoreId);
        }
    }

    @Inject(method = "read", at = @At("TAIL"))
    private void createKineticsTiers$readTier(CompoundTag tag, HolderLookup.Provider registries,
            boolean clientPacket, CallbackInfo ci) {
        // Reading a tier key also clears the belt's dye colour. When a key is absent, the field
        // keeps whatever it held before.
        if (tag.contains("CreateKineticsTiersBelt")) {
            this.createKineticsTiers$tierId = tag.getString("CreateKineticsTiersBelt");
            ((BeltBlockEntity) (Object) this).color = Optional.empty();
        }
        if (tag.contains("CreateKineticsTiersShaft")) {
            this.createKineticsTiers$shaftRestoreId = tag.getString("CreateKineticsTiersShaft");
        }
    }
}
