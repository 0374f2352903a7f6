/*
 * Belt connector item tied to a tier id and a maximum belt length. Each use pushes these values
 * onto BeltTier before Create's connector logic runs, and pops them afterwards.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.belt.item.BeltConnectorItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class TieredBeltConnectorItem extends BeltConnectorItem {

    private final String tierId;
    private final int maxLength;

    public TieredBeltConnectorItem(String tierId, int maxLength, Item.Properties properties) {
        super(properties);
        this.tierId = tierId;
        this.maxLength = maxLength;
    }

    public String tierId() {
        return tierId;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The pop sits in finally, so the pushed tier is removed even if the superclass use
        // throws, which keeps pushes and pops paired.
        BeltTier.push(tierId, maxLength);
        try {
            return super.useOn(context);
        } finally {
            BeltTier.pop();
        }
    }
}
