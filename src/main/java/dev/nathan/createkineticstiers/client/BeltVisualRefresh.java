package dev.nathan.createkineticstiers.client;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dev.engine_room.flywheel.lib.visualization.VisualizationHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Re-syncs a {@link BeltBlockEntity}'s visuals after its tier changes:
 * {@link BeltBlockEntity#requestModelDataUpdate()}, {@link VisualizationHelper#queueUpdate}
 * for Flywheel, and a block update with flags {@code 16}.
 */
@OnlyIn(Dist.CLIENT)
public final class BeltVisualRefresh {

	private BeltVisualRefresh() {}

	/**
	 * Refreshes the belt's client visuals after its tier was synced; virtual belts are skipped.
	 */
	public static void afterTierSynced(BeltBlockEntity be) {
		// Virtual belts get none of the three refreshes.
		if (be.isVirtual()) return;

		be.requestModelDataUpdate();
		VisualizationHelper.queueUpdate(be);

		Level level = be.getLevel();
		// The model data and Flywheel updates are already queued at this point, so they still
		// happen for a belt with no level; only the block update needs one.
		if (level == null) return;

		BlockPos pos = be.getBlockPos();
		BlockState state = be.getBlockState();
		// Old and new state are the same, so the block is only re-rendered, not changed.
		level.sendBlockUpdated(pos, state, state, 16);
	}
}
