/*
 * Routes parts of every kinetic block entity's lifecycle into the tier and recipe-constraint
 * handlers: the end of each tick, network updates, stress calculation and reported speed. It also
 * adds extra goggle tooltip lines. The shadowed lastStressApplied and speed fields are the shared
 * state. The stress hook writes lastStressApplied, and the speed and tooltip hooks then pass it to
 * the limit handler along with the raw speed.
 */
package dev.nathan.createkineticstiers.mixin;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.nathan.createkineticstiers.config.RecipeConstraint;
import dev.nathan.createkineticstiers.create.KineticsLimitHandler;
import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = KineticBlockEntity.class, remap = false)
public abstract class KineticBlockEntityMixin {

    @Shadow protected float lastStressApplied;

    @Shadow protected float speed;

    /**
     * Runs only after the stock tick has finished its work.
     */
    @Inject(method = "tick", at = @At("RETURN"))
    private void createKineticsTiers$recipeStressSync(CallbackInfo ci) {
        RecipeConstraintHandler.syncFromTick((KineticBlockEntity) (Object) this);
    }

    @Inject(method = "updateFromNetwork", at = @At("RETURN"))
    private void createKineticsTiers$checkLimits(float maximumStress, float currentStress, int networkSize, CallbackInfo ci) {
        // Called after the block has taken its network's values; only currentStress is passed on
        // to the handler.
        KineticsLimitHandler.onNetworkUpdate((KineticBlockEntity) (Object) this, currentStress);
    }

    @Inject(
            method = "calculateStressApplied",
            at = @At("RETURN"),
            cancellable = true
    )
    private void createKineticsTiers$recipeExtraSu(CallbackInfoReturnable<Float> cir) {
        float beforeRecipe = cir.getReturnValueF();
        float afterRecipe = RecipeConstraintHandler.applyExtraSu((KineticBlockEntity) (Object) this, beforeRecipe);
        // Only a changed value is written back. lastStressApplied is updated as well so that later
        // floor checks see it: stock 4 SU turned into 6 returns 6 and stores 6.
        if (afterRecipe != beforeRecipe) {
            this.lastStressApplied = afterRecipe;
            cir.setReturnValue(afterRecipe);
        }
    }

    @Inject(
            method = "getSpeed",
            at = @At("RETURN"),
            cancellable = true
    )
    private void createKineticsTiers$consumerFloors(CallbackInfoReturnable<Float> cir) {
        // A block that already reports zero is left alone.
        if (cir.getReturnValueF() == 0f) return;

        KineticBlockEntity self = (KineticBlockEntity) (Object) this;
        // Either check zeroes only the reported speed. The speed field itself is untouched, so the
        // real value shows again once both checks return false.
        if (KineticsLimitHandler.consumerBelowFloor(self, this.lastStressApplied, this.speed)
                || RecipeConstraintHandler.outsideRpmWindow(self, this.speed)) {
            cir.setReturnValue(0f);
        }
    }

    @Inject(
            method = "addToGoggleTooltip",
            at = @At("HEAD")
    )
    private void createKineticsTiers$consumerFloorTooltip(List<Component> tooltip, boolean isPlayerSneaking, CallbackInfoReturnable<Boolean> cir) {
        // Stopped blocks get none of these lines. Because this runs at HEAD, the lines land in the
        // list before Create's own goggle lines.
        if (this.speed == 0f) return;

        KineticBlockEntity self = (KineticBlockEntity) (Object) this;

        RecipeConstraint constraint = RecipeConstraintHandler.activeConstraint(self);
        if (constraint != null) {
            if (constraint.hasExtraSu()) {
                tooltip.add(Component.translatable(
                                "create_kinetics_tiers.goggle.recipe_extra_su",
                                RecipeConstraintHandler.formatBound(constraint.extraSu())
                        ).withStyle(ChatFormatting.AQUA));
            }
            if (constraint.hasRpmFloor() || constraint.hasRpmCeiling()) {
                // A missing bound shows as a dash: a floor of 32 with no ceiling shows 32 and —.
                String floor = constraint.hasRpmFloor()
                        ? RecipeConstraintHandler.formatBound(constraint.rpmFloor()) : "—";
                String ceiling = constraint.hasRpmCeiling()
                        ? RecipeConstraintHandler.formatBound(constraint.rpmCeiling()) : "—";
                tooltip.add(Component.translatable(
                                "create_kinetics_tiers.goggle.recipe_rpm_window", floor, ceiling
                        ).withStyle(ChatFormatting.AQUA));
            }
            if (RecipeConstraintHandler.outsideRpmWindow(self, this.speed)) {
                tooltip.add(Component.translatable("create_kinetics_tiers.goggle.recipe_rpm_idle")
                        .withStyle(ChatFormatting.GOLD));
            }
        }

        // The RPM and SU floors are checked separately, so each one gets its own line.
        if (KineticsLimitHandler.consumerBelowRpmFloor(self, this.lastStressApplied, this.speed)) {
            tooltip.add(Component.translatable(
                            "create_kinetics_tiers.goggle.rpm_floor",
                            createKineticsTiers$formatFloor(KineticsLimitHandler.consumerRpmFloor(self))
                    ).withStyle(ChatFormatting.GOLD));
        }
        if (KineticsLimitHandler.consumerBelowSuFloor(self, this.lastStressApplied, this.speed)) {
            tooltip.add(Component.translatable(
                            "create_kinetics_tiers.goggle.su_floor",
                            createKineticsTiers$formatFloor(KineticsLimitHandler.consumerSuFloor(self))
                    ).withStyle(ChatFormatting.GOLD));
        }
    }

    private static String createKineticsTiers$formatFloor(float value) {
        // Whole values print without decimals and others with two: 8.0 gives 8, and 2.5 gives
        // 2.50.
        return value == (int) value
                ? String.valueOf((int) value)
                : String.format("%.2f", value);
    }
}
