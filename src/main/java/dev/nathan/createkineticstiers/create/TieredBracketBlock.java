/*
 * Create bracket block that only adds a fixed tier id, exposed through tierId().
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.decoration.bracket.BracketBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TieredBracketBlock extends BracketBlock {

    private final String tierId;

    public TieredBracketBlock(String tierId, BlockBehaviour.Properties properties) {
        super(properties);
        this.tierId = tierId;
    }

    public String tierId() {
        return tierId;
    }
}
