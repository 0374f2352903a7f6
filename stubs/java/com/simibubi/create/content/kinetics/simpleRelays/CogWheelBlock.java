// Stand-in for Create's CogWheelBlock: a small or large cogwheel on a shaft.
package com.simibubi.create.content.kinetics.simpleRelays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CogWheelBlock extends AbstractSimpleShaftBlock implements ICogWheel {
    boolean isLarge;

    protected CogWheelBlock(boolean large, Properties properties) {
        super(properties);
        isLarge = large;
    }

    public static CogWheelBlock small(Properties properties) {
        return new CogWheelBlock(false, properties);
    }

    public static CogWheelBlock large(Properties properties) {
        return new CogWheelBlock(true, properties);
    }

    @Override
    public boolean isLargeCog() {
        return isLarge;
    }

    @Override
    public boolean isSmallCog() {
        return !isLarge;
    }

    @Override
    public boolean isDedicatedCogWheel() {
        return true;
    }

    /** No casing is applied here, so an item used on a cogwheel goes on to the default interaction. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}
