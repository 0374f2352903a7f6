// Stand-in for Flywheel's VisualizationHelper: queued visual updates are recorded for the host to read.
package dev.engine_room.flywheel.lib.visualization;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class VisualizationHelper {
	private static final List<BlockEntity> QUEUED = new ArrayList<>();

	private VisualizationHelper() {}

	public static void queueUpdate(BlockEntity blockEntity) {
		QUEUED.add(blockEntity);
	}

	/** Host side: the block entities queued so far, in order (the host may clear it). */
	public static List<BlockEntity> queuedUpdates() {
		return QUEUED;
	}
}
