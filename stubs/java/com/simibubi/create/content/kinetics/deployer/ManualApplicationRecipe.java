// Stand-in for Create's ManualApplicationRecipe: a held item applied to a placed block, which becomes the result's block.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.state.BlockState;

public class ManualApplicationRecipe extends ItemApplicationRecipe {
    public ManualApplicationRecipe(Ingredient processedBlock, Ingredient requiredHeldItem, ItemStack... results) {
        super(AllRecipeTypes.ITEM_APPLICATION, processedBlock, requiredHeldItem, results);
    }

    public boolean testBlock(BlockState in) {
        return getProcessedItem().test(new ItemStack(in.getBlock().asItem()));
    }
}
