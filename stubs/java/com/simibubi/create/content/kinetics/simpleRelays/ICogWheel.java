// Stand-in for Create's ICogWheel: a rotating block with cog teeth, small or large.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.IRotate;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface ICogWheel extends IRotate {
    static boolean isSmallCog(BlockState state) {
        return isSmallCog(state.getBlock());
    }

    static boolean isLargeCog(BlockState state) {
        return isLargeCog(state.getBlock());
    }

    static boolean isSmallCog(Block block) {
        return block instanceof ICogWheel cog && cog.isSmallCog();
    }

    static boolean isLargeCog(Block block) {
        return block instanceof ICogWheel cog && cog.isLargeCog();
    }

    static boolean isDedicatedCogWheel(Block block) {
        return block instanceof ICogWheel cog && cog.isDedicatedCogWheel();
    }

    /** True for the item of a block that is a cogwheel in its own right. */
    static boolean isDedicatedCogItem(ItemStack test) {
        return test.getItem() instanceof BlockItem blockItem && isDedicatedCogWheel(blockItem.getBlock());
    }

    default boolean isLargeCog() {
        return false;
    }

    default boolean isSmallCog() {
        return !isLargeCog();
    }

    default boolean isDedicatedCogWheel() {
        return false;
    }
}
