package dev.nathan.createkineticstiers.client;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Tiered Create belt pulley partial models, keyed by tier id.
 */
public final class BeltPulleyModels {

	private static final boolean USE_TIERED_PULLEYS = false;

	private static final Map<String, PartialModel> BY_TIER = new HashMap<>();

	private BeltPulleyModels() {}

	/** Registers a pulley partial model for every tier with an enabled shaft. */
	public static void registerAll() {
		// Cleared first so a repeated call leaves no entries for tiers that were removed or
		// disabled.
		BY_TIER.clear();
		for (KineticsTierDefinition def : KineticsTierRegistry.all()) {
			// A tier with no shaft section, or with it disabled, gets no pulley model.
			if (def.shaft() == null || !def.shaft().enabled()) continue;
			String id = def.id();
			// For tier id "steel" this is create_kinetics_tiers:block/steel_belt_pulley.
			BY_TIER.put(id, PartialModel.of(
				ResourceLocation.fromNamespaceAndPath(
					CreateKineticsTiersMod.MOD_ID, "block/" + id + "_belt_pulley")));
		}
	}

	/** Tiered pulley model for {@code be}; currently always {@code null} (caller uses {@link #orVanilla}). */
	public static PartialModel forBelt(BeltBlockEntity be) {
		return null;
	}

	/** Non-null pulley model: tiered or {@link AllPartialModels#BELT_PULLEY}. */
	public static PartialModel orVanilla(BeltBlockEntity be) {
		// Falls back to Create's pulley whenever no tiered model is given, so callers never
		// receive null.
		PartialModel tiered = forBelt(be);
		return tiered != null ? tiered : AllPartialModels.BELT_PULLEY;
	}
}
