// Stand-in for Create's DeployerBlockEntity: applies its held item to an item (recipe inventory, belt) or to the block in front.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.RecipeWrapper;

public class DeployerBlockEntity extends KineticBlockEntity {
    /** Time left on the current application; 0 when idle. */
    public int timer;
    public ItemStack heldItem = ItemStack.EMPTY;
    /** Slot 0: the item being processed, slot 1: the held item, as recipe lookups fill them. */
    public ItemStackHandler recipeInv = new ItemStackHandler(2);
    protected DeployerFakePlayer player;

    public DeployerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected void start() {
        timer = 1000;
    }

    protected int getTimerSpeed() {
        float speed = Math.abs(getSpeed());
        return speed == 0 ? 0 : Math.max(8, (int) (speed * 2));
    }

    public DeployerFakePlayer getPlayer() {
        if (player == null && getLevel() instanceof ServerLevel server) player = new DeployerFakePlayer(server, null);
        return player;
    }

    /** Replaces the item in the recipe inventory by its application result, or, with that slot empty, the block two ahead. */
    public void activate() {
        Level level = getLevel();
        if (level == null) return;
        ItemStack input = recipeInv.getStackInSlot(0);
        if (!input.isEmpty()) {
            RecipeHolder<? extends Recipe<?>> recipe = getRecipe(input);
            if (recipe != null && recipe.value() instanceof ItemApplicationRecipe application) {
                List<ItemStack> results = application.rollResults(input.getCount());
                recipeInv.setStackInSlot(0, results.isEmpty() ? ItemStack.EMPTY : results.getFirst());
            }
            return;
        }
        if (heldItem.isEmpty() || !getBlockState().hasProperty(DirectionalKineticBlock.FACING)) return;
        BlockPos target = getBlockPos().relative(getBlockState().getValue(DirectionalKineticBlock.FACING), 2);
        BlockState targetState = level.getBlockState(target);
        for (RecipeHolder<?> holder : level.getRecipeManager().getAllRecipesFor(AllRecipeTypes.ITEM_APPLICATION.getType())) {
            if (!(holder.value() instanceof ManualApplicationRecipe recipe)) continue;
            if (!recipe.testBlock(targetState) || !recipe.getRequiredHeldItem().test(heldItem)) continue;
            for (ItemStack result : recipe.rollResults(1)) {
                if (result.getItem() instanceof BlockItem blockItem) {
                    level.setBlockAndUpdate(target, blockItem.getBlock().defaultBlockState());
                    return;
                }
            }
        }
    }

    /** The deploying step of the stack's sequenced assembly, else a deploying, else an item application recipe for it and the held item. */
    public RecipeHolder<? extends Recipe<?>> getRecipe(ItemStack stack) {
        Level level = getLevel();
        if (level == null) return null;
        recipeInv.setStackInSlot(0, stack);
        recipeInv.setStackInSlot(1, heldItem);
        Optional<RecipeHolder<ItemApplicationRecipe>> recipe = SequencedAssemblyRecipe
                .getRecipe(level, stack, AllRecipeTypes.DEPLOYING.getType(), ItemApplicationRecipe.class)
                .filter(h -> h.value().getRequiredHeldItem().test(heldItem));
        RecipeWrapper input = new RecipeWrapper(recipeInv);
        if (recipe.isEmpty()) recipe = AllRecipeTypes.DEPLOYING.find(input, level);
        if (recipe.isEmpty()) recipe = AllRecipeTypes.ITEM_APPLICATION.find(input, level);
        return recipe.orElse(null);
    }
}
