// Stand-in for Catnip's AnimationTickHolder: the client animation clock, ticked and given its partial tick by the host.
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
	private static int ticks;
	private static float partialTicks;

	private AnimationTickHolder() {}

	public static void reset() {
		ticks = 0;
		partialTicks = 0;
	}

	/** One client tick; wraps as Catnip does, after 1,728,000 ticks (one day of real time). */
	public static void tick() {
		ticks = (ticks + 1) % 1_728_000;
	}

	/** Host side: the fraction of the current tick that the frame being drawn sits at. */
	public static void setPartialTicks(float partial) {
		partialTicks = partial;
	}

	public static int getTicks() {
		return ticks;
	}

	public static float getPartialTicks() {
		return partialTicks;
	}

	public static float getRenderTime() {
		return getTicks() + getPartialTicks();
	}

	public static float getRenderTime(LevelAccessor level) {
		return getRenderTime();
	}
}
