// Stand-in for Create's ProcessingInventory: a machine's item slots with the time left on the current recipe.
package com.simibubi.create.content.processing.recipe;

import net.neoforged.neoforge.items.ItemStackHandler;

public class ProcessingInventory extends ItemStackHandler {
    public float remainingTime;

    public ProcessingInventory() {
        super(16);
    }

    public boolean isEmpty() {
        for (int i = 0; i < getSlots(); i++) {
            if (!getStackInSlot(i).isEmpty()) return false;
        }
        return true;
    }
}
