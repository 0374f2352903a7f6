// Stand-in for Create's PressingBehaviour: a press head's cycle (mode, running, the items it pressed), timed by the machine's speed.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class PressingBehaviour extends BeltProcessingBehaviour {
    public static final int CYCLE = 240;

    public enum Mode {
        WORLD, BELT, BASIN
    }

    private final KineticBlockEntity blockEntity;
    public Mode mode = Mode.WORLD;
    public boolean running;
    public int runningTicks;
    public List<ItemStack> particleItems = new ArrayList<>();

    public PressingBehaviour(KineticBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    public void start(Mode mode) {
        this.mode = mode;
        running = true;
        runningTicks = 0;
        particleItems.clear();
    }

    public boolean onBasin() {
        return mode == Mode.BASIN;
    }

    /** Advances a running cycle by the machine's speed; the cycle ends after {@link #CYCLE} ticks' worth. */
    public void tick() {
        float speed = Math.abs(blockEntity.getSpeed());
        if (!running || speed == 0) return;
        runningTicks += Math.max(1, (int) (speed / 8));
        if (runningTicks >= CYCLE) {
            running = false;
            runningTicks = 0;
            particleItems.clear();
        }
    }
}
