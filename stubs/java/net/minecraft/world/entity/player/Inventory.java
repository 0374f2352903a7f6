// Stand-in for Minecraft's Inventory: the player's 36 slots and selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items;
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        ItemStack[] slots = new ItemStack[INVENTORY_SIZE];
        Arrays.fill(slots, ItemStack.EMPTY);
        this.items = Arrays.asList(slots);
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks, then fills free slots; true when any of the stack was taken. */
    public boolean add(ItemStack stack) {
        // Slots are merged in plain order here; the game tops up the selected and offhand stacks
        // first.
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        for (ItemStack slot : items) {
            if (stack.isEmpty()) break;
            if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, stack)) continue;
            int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
            if (moved <= 0) continue;
            slot.grow(moved);
            stack.shrink(moved);
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) break;
            items.set(free, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.getCount() < before;
    }
}
