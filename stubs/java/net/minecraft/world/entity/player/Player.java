// Stand-in for Minecraft's Player: a living entity with an inventory and abilities; its main hand is the selected slot.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    /** The real signature; the yaw and profile are not kept here. */
    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The main hand is the inventory's selected hotbar slot. */
    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else super.setItemInHand(hand, stack);
    }
}
