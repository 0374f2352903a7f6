// Stand-in for Catnip's AnimationTickHolder: the client animation clock, ticked by the host.
package net.createmod.catnip.animation;

import net.minecraft.world.level.LevelAccessor;

public final class AnimationTickHolder {
	private static int ticks;

	private AnimationTickHolder() {}

	/** One client tick; wraps as Catnip does, after 1,728,000 ticks (one day of real time). */
	public static void tick() {
		ticks = (ticks + 1) % 1_728_000;
	}

	public static int getTicks() {
		return ticks;
	}

	public static float getRenderTime() {
		return getTicks();
	}

	public static float getRenderTime(LevelAccessor level) {
		return getRenderTime();
	}
}
