// Stand-in for Flywheel's VisualizationManager: no Flywheel backend runs here, so no level is visualized.
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelAccessor;

public interface VisualizationManager {
	static boolean supportsVisualization(LevelAccessor level) {
		// No GPU backend exists in this host, so vanilla block entity renderers always draw.
		return false;
	}
}
