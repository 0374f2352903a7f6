// Stand-in for Catnip's SpriteShifter: one shared SpriteShiftEntry per original/target pair.
package net.createmod.catnip.render;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public final class SpriteShifter {
	private static final Map<String, SpriteShiftEntry> ENTRY_CACHE = new HashMap<>();

	private SpriteShifter() {}

	public static SpriteShiftEntry get(ResourceLocation originalLocation, ResourceLocation targetLocation) {
		return ENTRY_CACHE.computeIfAbsent(originalLocation + "->" + targetLocation, key -> {
			SpriteShiftEntry entry = new SpriteShiftEntry();
			entry.set(originalLocation, targetLocation);
			return entry;
		});
	}
}
