// Stand-in for Create More Machines' CMMBeltDeployerCallbacks: starts a deployer on the belt item under it, runs its timer down and applies the recipe.
package net.yxiao233.createmoremachines.api.content.mechanical.deployer;

import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour.ProcessingResult;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.yxiao233.createmoremachines.utils.ReflectionUtil;

public final class CMMBeltDeployerCallbacks {
    private static final Class<?>[] NO_TYPES = new Class<?>[0];
    private static final Object[] NO_ARGS = new Object[0];

    private CMMBeltDeployerCallbacks() {}

    /** An item with a recipe arriving under a turning deployer starts it (the protected start()) and is held. */
    public static ProcessingResult onItemReceived(TransportedItemStack transported, TransportedItemStackHandlerBehaviour handler,
                                                  CMMDeployerBlockEntity deployer) {
        if (deployer.getSpeed() == 0 || deployer.getRecipe(transported.stack) == null) return ProcessingResult.PASS;
        ReflectionUtil.runPrivateMethod("start", NO_TYPES, deployer, DeployerBlockEntity.class, NO_ARGS, Void.class);
        return ProcessingResult.HOLD;
    }

    /** Each tick the item is held: the timer runs down by the deployer's timer speed, then the recipe is applied and the item passes on. */
    public static ProcessingResult whenItemHeld(TransportedItemStack transported, TransportedItemStackHandlerBehaviour handler,
                                                CMMDeployerBlockEntity deployer) {
        RecipeHolder<? extends Recipe<?>> recipe = deployer.getRecipe(transported.stack);
        if (recipe == null) return ProcessingResult.PASS;
        int step = ReflectionUtil.runPrivateMethod("getTimerSpeed", NO_TYPES, deployer, DeployerBlockEntity.class, NO_ARGS, Integer.class);
        if (step == 0 || deployer.timer > step) {
            deployer.timer -= step;
            return ProcessingResult.HOLD;
        }
        activate(transported, handler, deployer, recipe.value(), 0);
        return ProcessingResult.PASS;
    }

    /** Replaces the transported stack by the recipe's results for it and leaves the deployer's timer at {@code timer}. */
    public static void activate(TransportedItemStack transported, TransportedItemStackHandlerBehaviour handler,
                                DeployerBlockEntity deployer, Recipe<?> recipe, int timer) {
        if (recipe instanceof ProcessingRecipe processing) {
            List<ItemStack> results = processing.rollResults(transported.stack.getCount());
            transported.stack = results.isEmpty() ? ItemStack.EMPTY : results.getFirst();
        }
        deployer.timer = timer;
    }
}
