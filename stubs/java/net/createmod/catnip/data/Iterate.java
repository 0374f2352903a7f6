// Stand-in for Catnip's Iterate: shared arrays to loop over.
package net.createmod.catnip.data;

import net.minecraft.core.Direction;

public final class Iterate {
	public static final boolean[] trueAndFalse = {true, false};
	public static final Direction[] directions = Direction.values();

	private Iterate() {}
}
