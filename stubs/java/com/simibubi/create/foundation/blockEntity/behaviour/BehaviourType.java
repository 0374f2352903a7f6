// Stand-in for Create's BehaviourType: the identity key a block entity looks its behaviours up by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
