/*
 * Gates Create More Machines' mechanical press on `RecipeConstraintHandler`, both for items on a
 * belt and for dropped item entities. Each hook finds the id of the recipe matching the input and
 * asks `canProcessPressing`. A refusal returns false before the press's own logic runs. When the
 * check passes and the input is not empty, the input and recipe id are recorded with
 * `rememberPressInput`.
 */
package dev.nathan.createkineticstiers.mixin.cmm;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.nathan.createkineticstiers.create.RecipeConstraintHandler;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.yxiao233.createmoremachines.api.content.mechanical.press.CMMMechanicalPressBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CMMMechanicalPressBlockEntity.class, remap = false)
public abstract class CMMMechanicalPressBlockEntityMixin {

	/**
	 * Returning false from HEAD cancels the press's own belt processing, so the item is reported
	 * as not pressed.
	 */
	@Inject(method = "tryProcessOnBelt", at = @At("HEAD"), cancellable = true)
	private void createKineticsTiers$gateBelt(TransportedItemStack transported, List<ItemStack> outputList, boolean simulate, CallbackInfoReturnable<Boolean> cir) {
		CMMMechanicalPressBlockEntity self = (CMMMechanicalPressBlockEntity) (Object) this;
		// A null transported stack becomes an empty stack, so the checks below never get null.
		ItemStack input = transported != null ? transported.stack : ItemStack.EMPTY;
		ResourceLocation recipeId = recipeId(self, input);
		if (!RecipeConstraintHandler.canProcessPressing(self, input, recipeId)) {
			cir.setReturnValue(false);
			return;
		}
		// Empty input gives a null recipe id and is never recorded.
		if (!input.isEmpty()) {
			RecipeConstraintHandler.rememberPressInput(self, input, recipeId);
		}
	}

	@Inject(method = "tryProcessInWorld", at = @At("HEAD"), cancellable = true)
	private void createKineticsTiers$gateWorld(ItemEntity itemEntity, boolean simulate, CallbackInfoReturnable<Boolean> cir) {
		CMMMechanicalPressBlockEntity self = (CMMMechanicalPressBlockEntity) (Object) this;
		ItemStack input = itemEntity != null ? itemEntity.getItem() : ItemStack.EMPTY;
		ResourceLocation recipeId = recipeId(self, input);
		if (!RecipeConstraintHandler.canProcessPressing(self, input, recipeId)) {
			cir.setReturnValue(false);
			return;
		}
		if (!input.isEmpty()) {
			RecipeConstraintHandler.rememberPressInput(self, input, recipeId);
		}
	}

	/**
	 * Returns null for null or empty input, or when `getRecipe` finds no match. Otherwise it
	 * returns the matching recipe holder's id.
	 */
	private static ResourceLocation recipeId(CMMMechanicalPressBlockEntity self, ItemStack input) {
		if (input == null || input.isEmpty()) {
			return null;
		}
		return self.getRecipe(input).map(RecipeHolder::id).orElse(null);
	}
}
