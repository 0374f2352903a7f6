/*
 * Extends Create's belt connector so placed belts follow the current tier. It caps the placeable
 * length and wraps belt creation in a pair of hooks. The HEAD hook records which shaft block sits
 * at each position between the two clicked points, before belts replace them. The RETURN hook
 * takes that snapshot from a thread-local, finds the new chain and writes the tier id and shaft id
 * into each segment. The snapshot is set and consumed on one thread within a single createBelts
 * call.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import dev.nathan.createkineticstiers.create.BeltTier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two jobs for placed belts:
 *
 * <ol>
 *   <li>Cap belt length with the active tier's effective max length.</li>
 *   <li>Tag the tier id AND the original shaft type on each belt segment at
 *       build time, so breaking an upgraded belt later returns the shaft
 *       (see {@link BeltBlockMixin}).</li>
 * </ol>
 */
@Mixin(value = BeltConnectorItem.class, remap = false)
public abstract class BeltConnectorItemMixin {

    /**
     * Carries the shaft map from the HEAD hook to the RETURN hook of one createBelts call; it is
     * cleared as soon as it is read.
     */
    @Unique
    private static final ThreadLocal<Map<BlockPos, String>> createKineticsTiers$shaftSnapshot =
            new ThreadLocal<>();

    @Inject(method = "maxLength", at = @At("RETURN"), cancellable = true)
    private static void createKineticsTiers$capMaxLength(CallbackInfoReturnable<Integer> cir) {
        // A limit of zero or below leaves the stock value untouched. Otherwise the smaller value
        // wins: stock 20 with limit 12 returns 12, and stock 8 with limit 12 stays 8. A null stock
        // value falls back to the limit.
        int limit = BeltTier.effectiveMaxLength();
        if (limit > 0) {
            Integer stockLimit = cir.getReturnValue();
            cir.setReturnValue(Math.min(stockLimit != null ? stockLimit : limit, limit));
        }
    }

    @Inject(method = "createBelts", at = @At("HEAD"))
    private static void createKineticsTiers$snapshotShafts(Level world, BlockPos first,
            BlockPos second, CallbackInfo ci) {
        // Client-side calls take no snapshot, so the RETURN hook finds null there.
        if (world.isClientSide) return;
        Map<BlockPos, String> shafts = new HashMap<>();
        // The min and max corners span an axis-aligned box; clicks at (0,64,0) and (5,64,0) scan
        // six positions.
        BlockPos min = new BlockPos(Math.min(first.getX(), second.getX()),
                Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ()));
        BlockPos max = new BlockPos(Math.max(first.getX(), second.getX()),
                Math.max(first.getY(), second.getY()), Math.max(first.getZ(), second.getZ()));
        for (BlockPos scan : BlockPos.betweenClosed(min, max)) {
            BlockState state = world.getBlockState(scan);
            if (ShaftBlock.isShaft(state)) {
                // immutable() is needed because betweenClosed reuses one mutable position while
                // iterating; storing it directly would leave every key pointing at the same moving
                // position.
                shafts.put(scan.immutable(), BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            }
        }
        createKineticsTiers$shaftSnapshot.set(shafts);
    }

    @Inject(method = "createBelts", at = @At("RETURN"))
    private static void createKineticsTiers$tagTier(Level world, BlockPos first, BlockPos second,
            CallbackInfo ci) {
        Map<BlockPos, String> shafts = createKineticsTiers$shaftSnapshot.get();
        // Removed before the side check, so no map is left on the thread for the next call.
        createKineticsTiers$shaftSnapshot.remove();
        if (world.isClientSide) return;

        // Find a belt block at either end, or next to one, to walk the chain from.
        BlockPos anchor = null;
        // The two ends are checked first, then the six neighbours of first, then those of second,
        // in Direction order. If no belt is found, nothing is tagged.
        if (AllBlocks.BELT.has(world.getBlockState(first))) anchor = first;
        else if (AllBlocks.BELT.has(world.getBlockState(second))) anchor = second;
        else {
            anchor = findAdjacentBelt(world, first);
            if (anchor == null) anchor = findAdjacentBelt(world, second);
        }
        if (anchor == null) return;

        List<BlockPos> chain = BeltBlock.getBeltChain(world, anchor);
        String tier = BeltTier.currentTierId();
        createKineticsTiers$applyTier(world, chain, shafts, tier);

        // Repeat the tagging once more on the next server task.
        if (world instanceof ServerLevel serverLevel && tier != null && !tier.isBlank()) {
            // The queued run gets its own copies of the positions and the map, and it is only
            // queued when there is a tier to write.
            List<BlockPos> chainCopy = new ArrayList<>(chain.size());
            for (BlockPos p : chain) chainCopy.add(p.immutable());
            Map<BlockPos, String> shaftsCopy = shafts == null ? null : new HashMap<>(shafts);
            serverLevel.getServer().execute(() ->
                    createKineticsTiers$applyTier(serverLevel, chainCopy, shaftsCopy, tier));
        }
    }

    @Unique
    private static void createKineticsTiers$applyTier(Level world, List<BlockPos> chain,
            Map<BlockPos, String> shafts, String tier) {
        for (BlockPos pos : chain) {
            // Skips positions without a live belt entity. A shaft id is set only where the
            // snapshot recorded a shaft at that exact position, so segments laid over empty space
            // get none.
            if (!(world.getBlockEntity(pos) instanceof BeltBlockEntity belt) || belt.isRemoved()) continue;
            if (shafts != null) {
                String shaftId = shafts.get(pos);
                if (shaftId != null) BeltTier.BeltTierAccess.setShaftRestoreId(belt, shaftId);
            }
            if (tier != null && !tier.isBlank()) BeltTier.BeltTierAccess.setTierId(belt, tier);
            // Every touched segment goes through notifyUpdate, so the new values reach the write
            // hook that stores them.
            belt.notifyUpdate();
        }
    }

    private static BlockPos findAdjacentBelt(Level world, BlockPos pos) {
        for (Direction neighbour : Direction.values()) {
            BlockPos candidate = pos.relative(neighbour);
            if (AllBlocks.BELT.has(world.getBlockState(candidate))) return candidate;
        }
        return null;
    }
}
