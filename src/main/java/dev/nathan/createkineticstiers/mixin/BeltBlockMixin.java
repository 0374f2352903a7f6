package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntry;

import dev.nathan.createkineticstiers.create.BeltTier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Makes breaking a belt put back the original shaft type. Belts made by the
 * connector remember their shaft type (set at build time); stock belts have
 * no memory and fall back to Create's stock behavior unchanged.
 */
@Mixin(value = BeltBlock.class, remap = false)
public abstract class BeltBlockMixin {

    // Carries the remembered shaft id from the pulley check to the shaft
    // placement within the same onRemove call.
    @Unique
    private static final ThreadLocal<String> createKineticsTiers$pendingShaft = new ThreadLocal<>();

    // Captures the remembered shaft id; the pulley check itself is unchanged.
    @Redirect(method = "onRemove", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/kinetics/belt/BeltBlockEntity;hasPulley()Z"))
    private boolean createKineticsTiers$captureShaft(BeltBlockEntity belt) {
        // Runs before the shaft placement in onRemove. When this belt has no id the slot is
        // cleared, so an id left by an earlier removal on this thread cannot be used for this one.
        String id = BeltTier.BeltTierAccess.getShaftRestoreId(belt);
        if (id != null && !id.isBlank()) {
            createKineticsTiers$pendingShaft.set(id);
        } else {
            createKineticsTiers$pendingShaft.remove();
        }
        return belt.hasPulley();
    }

    // Return the remembered shaft instead of the default state. Only
    // applies when one was captured.
    @Redirect(method = "onRemove", at = @At(value = "INVOKE",
            target = "Lcom/tterrag/registrate/util/entry/BlockEntry;getDefaultState()Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState createKineticsTiers$restoreShaft(BlockEntry<?> entry) {
        String id = createKineticsTiers$pendingShaft.get();
        // Cleared right after reading, so the value never outlives this removal.
        createKineticsTiers$pendingShaft.remove();
        if (id != null && !id.isBlank()) {
            // An unknown id resolves to air in the block registry; that case and null fall back to
            // Create's stock shaft.
            Block shaft = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
            if (shaft != null && shaft != Blocks.AIR) {
                return shaft.defaultBlockState();
            }
        }
        return entry.getDefaultState();
    }
}
