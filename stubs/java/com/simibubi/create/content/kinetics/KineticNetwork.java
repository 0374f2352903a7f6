// Stand-in for Create's KineticNetwork: a set of members whose stress and capacity it adds up and hands back.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KineticNetwork {
    /** Member to its last stress impact (SU per rpm). */
    public Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();

    public void add(KineticBlockEntity be) {
        if (members.containsKey(be)) return;
        members.put(be, be.calculateStressApplied());
    }

    public void remove(KineticBlockEntity be) {
        members.remove(be);
    }

    /** Sum of each live member's stress impact times its absolute speed; removed members leave. */
    public float calculateStress() {
        float total = 0;
        for (Iterator<KineticBlockEntity> it = members.keySet().iterator(); it.hasNext(); ) {
            KineticBlockEntity be = it.next();
            if (be.isRemoved()) {
                it.remove();
                continue;
            }
            float impact = be.calculateStressApplied();
            members.put(be, impact);
            total += impact * Math.abs(be.getTheoreticalSpeed());
        }
        return total;
    }

    /** Sum of each member's added capacity times its absolute speed. */
    public float calculateCapacity() {
        float total = 0;
        for (KineticBlockEntity be : members.keySet())
            if (!be.isRemoved()) total += be.calculateAddedStressCapacity() * Math.abs(be.getTheoreticalSpeed());
        return total;
    }

    public void updateStress() {
        float stress = calculateStress();
        float capacity = calculateCapacity();
        int size = getSize();
        for (KineticBlockEntity be : new ArrayList<>(members.keySet())) be.updateFromNetwork(capacity, stress, size);
    }

    public int getSize() {
        return members.size();
    }
}
