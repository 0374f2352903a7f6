// Stand-in for Create's AllPartialModels: Create's partial models, by their create: ids.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {
	public static final PartialModel BELT_PULLEY = block("belt_pulley");

	private static PartialModel block(String path) {
		return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/" + path));
	}
}
