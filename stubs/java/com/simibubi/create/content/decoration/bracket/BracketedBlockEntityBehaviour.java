// Stand-in for Create's BracketedBlockEntityBehaviour: holds the bracket block state fitted to a block entity.
package com.simibubi.create.content.decoration.bracket;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BracketedBlockEntityBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<BracketedBlockEntityBehaviour> TYPE = new BehaviourType<>();

    /**
     * Unlike Create, which saves the bracket with the block entity's data and drops it when
     * broken, this stub keeps it in memory only.
     */
    private BlockState bracket;
    private final Predicate<BlockState> pred;

    public BracketedBlockEntityBehaviour(SmartBlockEntity be, Predicate<BlockState> pred) {
        super(be);
        this.pred = pred;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public void applyBracket(BlockState state) {
        this.bracket = state;
        blockEntity.notifyUpdate();
    }

    public boolean isBracketPresent() {
        return bracket != null;
    }

    /** The fitted bracket, or air when there is none. */
    public BlockState getBracket() {
        return bracket == null ? Blocks.AIR.defaultBlockState() : bracket;
    }

    public boolean canHaveBracket() {
        return pred.test(blockEntity.getBlockState());
    }
}
