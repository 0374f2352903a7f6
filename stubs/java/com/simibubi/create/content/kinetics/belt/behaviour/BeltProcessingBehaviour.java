// Stand-in for Create's BeltProcessingBehaviour: what a machine over a belt tells the belt to do with the item under it.
package com.simibubi.create.content.kinetics.belt.behaviour;

public class BeltProcessingBehaviour {
    public enum ProcessingResult {
        PASS, HOLD
    }
}
