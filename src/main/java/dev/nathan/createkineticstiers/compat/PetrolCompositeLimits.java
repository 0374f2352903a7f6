/*
 * Turns tier configuration into stress and length limits for coaxial cogwheel and differential
 * blocks. partLimits starts from a part block entity: it reads the block at the part's position
 * and, for a coaxial shaft part, the shaft id stored in the coaxial block entity there.
 * blockLimits works from the block type alone. Both return a KineticsLimitHandler.Limits when a
 * limit applies and null when the tier or entry has none. blockLimits returns the SKIP constant
 * for any non-composite block, so that case stays distinct from a composite block that has no
 * limit.
 */
package dev.nathan.createkineticstiers.compat;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler;
import dev.nathan.createkineticstiers.create.TieredCoaxialCogWheelBlock;
import dev.nathan.createkineticstiers.create.TieredDifferentialBlock;
import dev.nathan.createkineticstiers.create.TieredShaftBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Limit helpers for the two addon-owned composite block types (coaxial cogwheel and differential).
 */
public final class PetrolCompositeLimits {

    /**
     * Returned by {@link #blockLimits} for blocks that are neither a coaxial cogwheel nor a differential.
     */
    public static final KineticsLimitHandler.Limits SKIP =
            new KineticsLimitHandler.Limits(Integer.MIN_VALUE, Float.NaN, false);

    private PetrolCompositeLimits() {}

    /** {@code true} for the coaxial and differential block types. */
    public static boolean isComposite(Block block) {
        return block instanceof TieredCoaxialCogWheelBlock || block instanceof TieredDifferentialBlock;
    }

    /** {@code true} for a {@link TieredCoaxialCogWheelBlock}. */
    public static boolean isCoaxial(Block block) {
        return block instanceof TieredCoaxialCogWheelBlock;
    }

    /**
     * Per-part limits for a {@link TieredCoaxialCogWheelBlock.CoaxialPart} or a
     * {@link TieredDifferentialBlock.TieredDifferentialBlockEntity.Part}, resolved from the block at the part's
     * position. Returns {@code null} when no limit applies.
     */
    @SuppressWarnings("deprecation")
    public static KineticsLimitHandler.Limits partLimits(KineticBlockEntity part) {
        // If the level is null the block is null, neither branch matches, and the method returns
        // null.
        if (part instanceof TieredCoaxialCogWheelBlock.CoaxialPart coaxialPart) {
            Block block = part.getLevel() != null ? part.getLevel().getBlockState(part.getBlockPos()).getBlock() : null;
            if (block instanceof TieredCoaxialCogWheelBlock coax) {
                KineticsTierDefinition def = KineticsTierRegistry.get(coax.tierId());
                // A cog part whose matching entry is missing or disabled does not return here. It
                // falls through to the shaft check and then to the final null.
                if (def != null && coaxialPart.isCogPart()) {
                    // isLargeCog() on the block picks which tier entry applies, so both the small
                    // and large coaxial blocks share this code path.
                    if (coax.isLargeCog()) {
                        if (def.largeCoaxialCogwheel() != null && def.largeCoaxialCogwheel().enabled()) {
                            return new KineticsLimitHandler.Limits(0, def.largeCoaxialCogwheel().maxStress(), false);
                        }
                    } else if (def.coaxialCogwheel() != null && def.coaxialCogwheel().enabled()) {
                        return new KineticsLimitHandler.Limits(0, def.coaxialCogwheel().maxStress(), false);
                    }
                }
                if (def != null && coaxialPart.isShaftPart()) {
                    // Use the inserted tier shaft's limits if it has any, otherwise the vanilla shaft limits.
                    ResourceLocation shaftId = part.getLevel() != null
                            && part.getLevel().getBlockEntity(part.getBlockPos()) instanceof TieredCoaxialCogWheelBlock.TieredCoaxialBlockEntity coaxialBE
                            ? coaxialBE.insertedShaft() : null;
                    // Any inserted block that is not a TieredShaftBlock, or a tier shaft whose
                    // entry is missing or disabled, falls through to the vanilla limits.
                    if (shaftId != null && BuiltInRegistries.BLOCK.get(shaftId) instanceof TieredShaftBlock tierShaft) {
                        KineticsTierDefinition shaftDef = KineticsTierRegistry.get(tierShaft.tierId());
                        if (shaftDef != null && shaftDef.shaft() != null && shaftDef.shaft().enabled()) {
                            // Only the shaft branches pass a real maxLength as the first field;
                            // the cogwheel and differential branches pass 0.
                            return new KineticsLimitHandler.Limits(shaftDef.shaft().maxLength(), shaftDef.shaft().maxStress(), false);
                        }
                    }
                    // Once a tier definition exists, a coaxial shaft part always gets a non-null
                    // limit from this line or the one above.
                    return new KineticsLimitHandler.Limits(VanillaLimitsConfig.shaftMaxLength(), VanillaLimitsConfig.shaftMaxStress(), false);
                }
            }
        }
        // The differential's limits depend only on the block's tier and not on which Part this is.
        if (part instanceof TieredDifferentialBlock.TieredDifferentialBlockEntity.Part) {
            Level level = part.getLevel();
            BlockState state = level != null ? level.getBlockState(part.getBlockPos()) : null;
            if (state != null && state.getBlock() instanceof TieredDifferentialBlock diff) {
                KineticsTierDefinition def = KineticsTierRegistry.get(diff.tierId());
                if (def != null && def.differential() != null && def.differential().enabled()) {
                    return new KineticsLimitHandler.Limits(0, def.differential().maxStress(), false);
                }
            }
        }
        // This is reached for non-part entities, missing levels or definitions, disabled entries,
        // and coaxial parts that are neither cog nor shaft.
        return null;
    }

    /**
     * Limits keyed on the block type alone: the configured coaxial or differential limits, {@code null} when the
     * tier or part has none, and {@link #SKIP} for any other block.
     */
    public static KineticsLimitHandler.Limits blockLimits(Block block) {
        // This mirrors the cog branch of partLimits without a part kind, so the coaxial shaft
        // limits are never returned from here.
        if (block instanceof TieredCoaxialCogWheelBlock coax) {
            KineticsTierDefinition def = KineticsTierRegistry.get(coax.tierId());
            if (def == null) return null;
            if (coax.isLargeCog()) {
                if (def.largeCoaxialCogwheel() != null && def.largeCoaxialCogwheel().enabled()) {
                    return new KineticsLimitHandler.Limits(0, def.largeCoaxialCogwheel().maxStress(), false);
                }
                return null;
            }
            if (def.coaxialCogwheel() != null && def.coaxialCogwheel().enabled()) {
                return new KineticsLimitHandler.Limits(0, def.coaxialCogwheel().maxStress(), false);
            }
            return null;
        }
        if (block instanceof TieredDifferentialBlock diff) {
            KineticsTierDefinition def = KineticsTierRegistry.get(diff.tierId());
            if (def != null && def.differential() != null && def.differential().enabled()) {
                return new KineticsLimitHandler.Limits(0, def.differential().maxStress(), false);
            }
            return null;
        }
        // SKIP is returned only for blocks that match neither type; a matching type with no usable
        // entry returns null above.
        return SKIP;
    }
}
