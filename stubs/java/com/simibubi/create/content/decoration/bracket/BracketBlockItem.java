// Stand-in for Create's BracketBlockItem: fits its bracket to a bracketable block it is used on.
package com.simibubi.create.content.decoration.bracket;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BracketBlockItem extends BlockItem {
    public BracketBlockItem(Block block, Properties builder) {
        super(block, builder);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BracketedBlockEntityBehaviour behaviour = BlockEntityBehaviour.get(world, pos, BracketedBlockEntityBehaviour.TYPE);
        // Unlike Create, which swaps an existing bracket and hands the old one back, this stub
        // fails when a bracket is present, and it tries no other face or sound.
        if (behaviour == null || !behaviour.canHaveBracket() || behaviour.isBracketPresent()) return InteractionResult.FAIL;
        if (!(getBlock() instanceof BracketBlock bracketBlock)) return InteractionResult.FAIL;
        Optional<BlockState> bracket = bracketBlock.getSuitableBracket(world.getBlockState(pos), context.getClickedFace());
        if (bracket.isEmpty()) return InteractionResult.FAIL;
        if (world.isClientSide) return InteractionResult.SUCCESS;
        behaviour.applyBracket(bracket.get());
        Player player = context.getPlayer();
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
