// Stand-in for Create's TransportedItemStackHandlerBehaviour: the belt side that hands items to the machine above it.
package com.simibubi.create.content.kinetics.belt.behaviour;

public class TransportedItemStackHandlerBehaviour {
}
