/*
 * Enforces per-block limits on Create kinetic networks on the server side. When a network update
 * reports a block's stress, the code checks bracket crowding, stress and line length against
 * limits. The limits come from tier definitions, compat classes or vanilla config, and any
 * offending position is queued. Breaks wait until the end of a server tick, when each queued
 * position is checked again against current state and then destroyed with drops. The shared
 * PENDING list is the only state, and init must register the tick listener or queued breaks are
 * never processed. Separate helpers compare a consumer's impact and speed against configured SU
 * and RPM floors.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.compat.PetrolCompositeLimits;
import dev.nathan.createkineticstiers.compat.PetrolparkAvailability;
import dev.nathan.createkineticstiers.compat.PetrolsPartsCompat;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class KineticsLimitHandler {

    /**
     * A maxLength or maxStress of 0 or less switches that check off. Cogs always get maxLength 0,
     * so they are never length-checked. The belt flag removes the bracket length bonus in
     * extraLength.
     */
    public record Limits(int maxLength, float maxStress, boolean belt) {
        /**
         * Builds non-belt limits, which is the case for shafts and cogs.
         */
        public Limits(int maxLength, float maxStress) {
            this(maxLength, maxStress, false);
        }
    }

    /**
     * The reason is one of "bracket_stack", "overstress" or "overlength"; onServerTick re-runs the
     * matching check before destroying anything.
     */
    private record PendingBreak(Level level, BlockPos pos, String reason) {}

    /**
     * Holds at most one entry per level and position, because scheduleBreak skips duplicates.
     * onServerTick drains it every tick.
     */
    private static final List<PendingBreak> PENDING = new ArrayList<>();

    private KineticsLimitHandler() {}

    public static void init() {
        // Without this listener, entries added by scheduleBreak would pile up and no block would
        // ever break.
        NeoForge.EVENT_BUS.addListener(KineticsLimitHandler::onServerTick);
    }

    /**
     * Checks run in a fixed order: bracket crowding first, then stress, then length. Because
     * scheduleBreak keeps the first reason queued for a position, a bracket failure takes
     * precedence over an overstress or overlength one.
     */
    public static void onNetworkUpdate(KineticBlockEntity entity, float stress) {
        Level level = entity.getLevel();
        if (level == null || level.isClientSide())
            return;
        // Blocks turning slower than 0.01 RPM in either direction skip every check, so a stopped
        // network never breaks.
        if (Math.abs(entity.getTheoreticalSpeed()) < 0.01F)
            return;

        // This runs before the stress-impact gate below, so bracket crowding is enforced even when
        // stress impact is disabled. There is no return, so later checks may still try to queue
        // the same position.
        if (BracketSupport.overcrowdedOnLine(entity)) {
            scheduleBreak(level, entity.getBlockPos(), "bracket_stack");
        }
        if (!IRotate.StressImpact.isEnabled())
            return;

        // A null result means the block has no limits or its tier is disabled, so no stress or
        // length check applies.
        Limits limits = resolveLimits(entity);
        if (limits == null)
            return;

        // The 0.01 tolerance absorbs float rounding. With maxStress 256, a stress of 256.005
        // passes while 256.02 is queued. The return stops a length check for a block already
        // queued.
        if (limits.maxStress() > 0 && stress > limits.maxStress() + 0.01F) {
            scheduleBreak(level, entity.getBlockPos(), "overstress");
            return;
        }

        if (limits.maxLength() > 0) {
            int length = measureLength(entity);
            // Brackets on the network extend the allowed length. For example, maxLength 16 with 4
            // extra allows 20, so a length of 21 is queued.
            int allowed = limits.maxLength() + extraLength(entity, limits);
            if (length > allowed) {
                scheduleBreak(level, entity.getBlockPos(), "overlength");
            }
        }
    }

    // Resolve effective limits for a kinetic block
    public static Limits resolveLimits(KineticBlockEntity entity) {
        // The first matching branch wins, so order matters. Composite part limits come first, then
        // belts, tiered shafts, compat block limits, tiered cogs, vanilla fallbacks and finally
        // PetrolsPartsCompat. Returning null anywhere means unlimited.
        if (PetrolparkAvailability.present()) {
            Limits composite = PetrolCompositeLimits.partLimits(entity);
            if (composite != null)
                return composite;
        }

        Block block = entity.getBlockState().getBlock();

        // Every belt segment resolves through its controller, so all segments of one belt share
        // one set of limits.
        if (entity instanceof BeltBlockEntity belt) {
            KineticsTierDefinition.BeltSettings set = BeltTier.settingsFor(BeltTier.controllerOf(belt));
            if (!set.enabled())
                return null;
            return new Limits(set.maxLength(), set.maxStress(), true);
        }

        if (block instanceof TieredShaftBlock shaft) {
            KineticsTierDefinition def = KineticsTierRegistry.get(shaft.tierId());
            if (def == null || def.shaft() == null || !def.shaft().enabled())
                return null;
            return new Limits(def.shaft().maxLength(), def.shaft().maxStress());
        }

        if (block instanceof TieredCornerShaftBlock corner) {
            KineticsTierDefinition def = KineticsTierRegistry.get(corner.tierId());
            if (def == null || def.cornerShaft() == null || !def.cornerShaft().enabled())
                return null;
            return new Limits(def.cornerShaft().maxLength(), def.cornerShaft().maxStress());
        }

        // SKIP is a sentinel meaning the compat has no entry for this block. Any other value,
        // including null, is returned as the final answer.
        if (PetrolparkAvailability.present()) {
            Limits petrol = PetrolCompositeLimits.blockLimits(block);
            if (petrol != PetrolCompositeLimits.SKIP)
                return petrol;
        }

        // The isLargeCog flag chooses between the large and small shaftless sections of the same
        // tier definition.
        if (block instanceof TieredShaftlessCogWheelBlock shaftless) {
            KineticsTierDefinition def = KineticsTierRegistry.get(shaftless.tierId());
            if (def == null)
                return null;
            if (shaftless.isLargeCog()) {
                if (def.largeShaftlessCogwheel() == null || !def.largeShaftlessCogwheel().enabled())
                    return null;
                return new Limits(0, def.largeShaftlessCogwheel().maxStress());
            }
            if (def.shaftlessCogwheel() == null || !def.shaftlessCogwheel().enabled())
                return null;
            return new Limits(0, def.shaftlessCogwheel().maxStress());
        }

        if (block instanceof TieredPlanetaryGearsetBlock planetary) {
            KineticsTierDefinition def = KineticsTierRegistry.get(planetary.tierId());
            if (def == null || def.planetaryGearset() == null || !def.planetaryGearset().enabled())
                return null;
            return new Limits(0, def.planetaryGearset().maxStress());
        }

        if (block instanceof TieredCogWheelBlock cog) {
            KineticsTierDefinition def = KineticsTierRegistry.get(cog.tierId());
            if (def == null)
                return null;
            if (cog.isLargeCog()) {
                if (def.largeCogwheel() == null || !def.largeCogwheel().enabled())
                    return null;
                return new Limits(0, def.largeCogwheel().maxStress());
            } else {
                if (def.cogwheel() == null || !def.cogwheel().enabled())
                    return null;
                return new Limits(0, def.cogwheel().maxStress());
            }
        }

        // Any shaft that is not tiered falls back to the vanilla shaft limits from config.
        if (block == AllBlocks.SHAFT.get() || (block instanceof ShaftBlock && !(block instanceof TieredShaftBlock))) {
            return new Limits(VanillaLimitsConfig.shaftMaxLength(), VanillaLimitsConfig.shaftMaxStress());
        }

        // Any other large cog gets the vanilla large-cog stress limit. Tiered blocks and compat
        // composites are kept out of this fallback by the exclusions.
        if (block == AllBlocks.LARGE_COGWHEEL.get() || (ICogWheel.isLargeCog(block)
                && !(block instanceof TieredCogWheelBlock)
                && !(block instanceof TieredShaftlessCogWheelBlock)
                && !(block instanceof TieredPlanetaryGearsetBlock)
                && !(PetrolparkAvailability.present() && PetrolCompositeLimits.isComposite(block)))) {
            return new Limits(0, VanillaLimitsConfig.largeCogMaxStress());
        }
        // Small cogs follow the same pattern as large cogs, but compat coaxial blocks are excluded
        // instead of composites.
        if (block == AllBlocks.COGWHEEL.get() || (ICogWheel.isSmallCog(block)
                && !(block instanceof TieredCogWheelBlock)
                && !(PetrolparkAvailability.present() && PetrolCompositeLimits.isCoaxial(block))
                && !(block instanceof TieredShaftlessCogWheelBlock))) {
            return new Limits(0, VanillaLimitsConfig.cogMaxStress());
        }

        // This is the last resort for blocks from other compat content. If it returns null, the
        // block has no limits.
        Limits petrolParts = PetrolsPartsCompat.resolveLimits(entity);
        if (petrolParts != null)
            return petrolParts;

        return null;
    }

    /**
     * Mirrors resolveLimits for a bare block with no block entity, so there are no composite part
     * limits and no belt controller lookup. Belts resolve to the vanilla belt config and are
     * checked after cogs. Changes to one method's ordering should usually be matched in the other.
     */
    public static Limits resolveLimitsForBlock(Block block) {
        if (block instanceof TieredShaftBlock shaft) {
            KineticsTierDefinition def = KineticsTierRegistry.get(shaft.tierId());
            if (def == null || def.shaft() == null || !def.shaft().enabled())
                return null;
            return new Limits(def.shaft().maxLength(), def.shaft().maxStress());
        }

        if (block instanceof TieredCornerShaftBlock corner) {
            KineticsTierDefinition def = KineticsTierRegistry.get(corner.tierId());
            if (def == null || def.cornerShaft() == null || !def.cornerShaft().enabled())
                return null;
            return new Limits(def.cornerShaft().maxLength(), def.cornerShaft().maxStress());
        }

        if (PetrolparkAvailability.present()) {
            Limits petrol = PetrolCompositeLimits.blockLimits(block);
            if (petrol != PetrolCompositeLimits.SKIP)
                return petrol;
        }

        if (block instanceof TieredShaftlessCogWheelBlock shaftless) {
            KineticsTierDefinition def = KineticsTierRegistry.get(shaftless.tierId());
            if (def == null)
                return null;
            if (shaftless.isLargeCog()) {
                if (def.largeShaftlessCogwheel() == null || !def.largeShaftlessCogwheel().enabled())
                    return null;
                return new Limits(0, def.largeShaftlessCogwheel().maxStress());
            }
            if (def.shaftlessCogwheel() == null || !def.shaftlessCogwheel().enabled())
                return null;
            return new Limits(0, def.shaftlessCogwheel().maxStress());
        }

        if (block instanceof TieredPlanetaryGearsetBlock planetary) {
            KineticsTierDefinition def = KineticsTierRegistry.get(planetary.tierId());
            if (def == null || def.planetaryGearset() == null || !def.planetaryGearset().enabled())
                return null;
            return new Limits(0, def.planetaryGearset().maxStress());
        }

        if (block instanceof TieredCogWheelBlock cog) {
            KineticsTierDefinition def = KineticsTierRegistry.get(cog.tierId());
            if (def == null)
                return null;
            if (cog.isLargeCog()) {
                if (def.largeCogwheel() == null || !def.largeCogwheel().enabled())
                    return null;
                return new Limits(0, def.largeCogwheel().maxStress());
            } else {
                if (def.cogwheel() == null || !def.cogwheel().enabled())
                    return null;
                return new Limits(0, def.cogwheel().maxStress());
            }
        }

        if (block == AllBlocks.SHAFT.get() || (block instanceof ShaftBlock && !(block instanceof TieredShaftBlock))) {
            return new Limits(VanillaLimitsConfig.shaftMaxLength(), VanillaLimitsConfig.shaftMaxStress());
        }

        if (block == AllBlocks.LARGE_COGWHEEL.get() || (ICogWheel.isLargeCog(block)
                && !(block instanceof TieredCogWheelBlock)
                && !(block instanceof TieredShaftlessCogWheelBlock)
                && !(block instanceof TieredPlanetaryGearsetBlock)
                && !(PetrolparkAvailability.present() && PetrolCompositeLimits.isComposite(block)))) {
            return new Limits(0, VanillaLimitsConfig.largeCogMaxStress());
        }
        if (block == AllBlocks.COGWHEEL.get() || (ICogWheel.isSmallCog(block)
                && !(block instanceof TieredCogWheelBlock)
                && !(PetrolparkAvailability.present() && PetrolCompositeLimits.isCoaxial(block))
                && !(block instanceof TieredShaftlessCogWheelBlock))) {
            return new Limits(0, VanillaLimitsConfig.cogMaxStress());
        }

        // A belt block has no tier here, so the vanilla belt limits are used with the belt flag
        // set.
        if (block instanceof BeltBlock
                || block == AllBlocks.BELT.get()) {
            return new Limits(VanillaLimitsConfig.beltMaxLength(), VanillaLimitsConfig.beltMaxStress(), true);
        }

        Limits petrolParts = PetrolsPartsCompat.resolveLimitsForBlock(block);
        if (petrolParts != null)
            return petrolParts;

        return null;
    }

    /**
     * Reads the belt section of the connector item's tier. A missing or disabled tier yields null.
     */
    public static Limits resolveLimitsForItem(TieredBeltConnectorItem item) {
        KineticsTierDefinition def = KineticsTierRegistry.get(item.tierId());
        if (def == null || def.belt() == null || !def.belt().enabled())
            return null;
        return new Limits(def.belt().maxLength(), def.belt().maxStress(), true);
    }

    /**
     * Any other item is resolved only by PetrolsPartsCompat.
     */
    public static Limits resolveLimitsForItem(Item item) {
        return PetrolsPartsCompat.resolveLimitsForItem(item);
    }

    /**
     * Belts get no bracket bonus. Other blocks add whatever BracketSupport reports for the
     * network.
     */
    private static int extraLength(KineticBlockEntity entity, Limits limits) {
        if (limits.belt())
            return 0;
        return BracketSupport.extraLengthOnNetwork(entity);
    }

    /**
     * Belt length comes from the controller and is clamped to at least 1. Blocks that are neither
     * belts nor shaft segments measure 0, so they pass any positive allowed length.
     */
    private static int measureLength(KineticBlockEntity entity) {
        if (entity instanceof BeltBlockEntity belt) {
            return Math.max(BeltTier.controllerOf(belt).beltLength, 1);
        }
        if (ShaftLengthHelper.isShaftSegment(entity.getBlockState())) {
            return ShaftLengthHelper.measure(entity);
        }
        return 0;
    }

    /**
     * Duplicates are detected by level identity and position equality. The first reason queued for
     * a position is kept. immutable() stores a copy, so a mutable position the caller reuses
     * cannot shift the queued entry.
     */
    private static void scheduleBreak(Level level, BlockPos pos, String reason) {
        for (PendingBreak existing : PENDING) {
            if (existing.level == level && existing.pos.equals(pos))
                return;
        }
        PENDING.add(new PendingBreak(level, pos.immutable(), reason));
    }

    /**
     * Copying then clearing means anything scheduleBreak adds during this loop goes into PENDING
     * for the next tick. This avoids changing the list being iterated.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty())
            return;
        List<PendingBreak> batch = new ArrayList<>(PENDING);
        PENDING.clear();

        for (PendingBreak pending : batch) {
            if (!(pending.level instanceof ServerLevel serverLevel))
                continue;
            var state = serverLevel.getBlockState(pending.pos);
            // Skips positions that are now air or no longer hold a kinetic block entity, since the
            // block may have been removed after queueing.
            if (state.isAir())
                continue;
            if (!(serverLevel.getBlockEntity(pending.pos) instanceof KineticBlockEntity entity))
                continue;

            // Bracket entries are confirmed only by the crowding check. Stress and length are
            // ignored for them.
            if ("bracket_stack".equals(pending.reason)) {
                if (!BracketSupport.overcrowdedOnLine(entity))
                    continue;
                shatter(serverLevel, pending.pos, state, pending.reason);
                continue;
            }

            // Limits are resolved again because the block or its configuration may have changed
            // since queueing. A null result cancels the break.
            Limits limits = resolveLimits(entity);
            if (limits == null)
                continue;

            // Stress is recomputed from the network rather than reusing the value reported at
            // update time.
            float stress = readStress(entity);
            // Uses the same 0.01 tolerance as onNetworkUpdate. An overstress entry is dropped if
            // its limit is now off or the stress has fallen back within it.
            if ("overstress".equals(pending.reason) && (limits.maxStress() <= 0 || stress <= limits.maxStress() + 0.01F))
                continue;
            // Recomputes length and allowance exactly as onNetworkUpdate does, so a shortened line
            // or added brackets cancel the break.
            if ("overlength".equals(pending.reason)) {
                int length = measureLength(entity);
                int allowed = limits.maxLength() + extraLength(entity, limits);
                if (limits.maxLength() <= 0 || length <= allowed)
                    continue;
            }
            shatter(serverLevel, pending.pos, state, pending.reason);
        }
    }

    /**
     * If the stress calculation throws, Float.MAX_VALUE is returned. An overstress entry with a
     * positive maxStress then still breaks.
     */
    private static float readStress(KineticBlockEntity entity) {
        try {
            return entity.getOrCreateNetwork().calculateStress();
        } catch (Exception e) {
            return Float.MAX_VALUE;
        }
    }

    /**
     * Logs the break at debug level, plays an anvil sound at volume 0.6 and pitch 1.4, and fires a
     * level event carrying the block state's id. destroyBlock(pos, true) then removes the block
     * with drops.
     */
    private static void shatter(ServerLevel level, BlockPos pos,
                                BlockState state, String reason) {
        CreateKineticsTiersMod.LOGGER.debug("Breaking {} at {} ({})", state.getBlock(), pos, reason);
        level.playSound(null, pos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.6F, 1.4F);
        level.levelEvent(2001, pos, Block.getId(state));
        level.destroyBlock(pos, true);
    }

    /**
     * Uses the global SU floor when the entity has no state, and the per-block floor otherwise.
     */
    public static float consumerSuFloor(KineticBlockEntity entity) {
        var state = entity.getBlockState();
        if (state == null)
            return VanillaLimitsConfig.consumerSuFloor();
        return VanillaLimitsConfig.consumerSuFloor(state.getBlock());
    }

    /**
     * Chooses between the global and per-block RPM floor in the same way as consumerSuFloor.
     */
    public static float consumerRpmFloor(KineticBlockEntity entity) {
        var state = entity.getBlockState();
        if (state == null)
            return VanillaLimitsConfig.consumerRpmFloor();
        return VanillaLimitsConfig.consumerRpmFloor(state.getBlock());
    }

    /**
     * True when the SU from impact times the absolute speed falls under the floor.
     * An impact of 4 at speed -32 gives 128, which is below a floor of 256. An impact or floor
     * of 0 or less never counts as below.
     */
    public static boolean consumerBelowSuFloor(KineticBlockEntity entity, float impact, float speed) {
        if (impact <= 0)
            return false;
        float floor = consumerSuFloor(entity);
        if (floor <= 0)
            return false;
        return impact * Math.abs(speed) < floor;
    }

    /**
     * The impact only gates this check. The comparison uses the absolute speed alone.
     */
    public static boolean consumerBelowRpmFloor(KineticBlockEntity entity, float impact, float speed) {
        if (impact <= 0)
            return false;
        float floor = consumerRpmFloor(entity);
        if (floor <= 0)
            return false;
        return Math.abs(speed) < floor;
    }

    /**
     * True if either floor is missed. The RPM check runs only when the SU check has passed.
     */
    public static boolean consumerBelowFloor(KineticBlockEntity entity, float impact, float speed) {
        return consumerBelowSuFloor(entity, impact, speed)
                || consumerBelowRpmFloor(entity, impact, speed);
    }
}
