// Stand-in for Flywheel's AbstractVisual: keeps the context and level, deletes once.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import net.minecraft.world.level.Level;

public abstract class AbstractVisual implements Visual {
	protected final VisualizationContext visualizationContext;
	protected final Level level;
	protected boolean deleted = false;

	public AbstractVisual(VisualizationContext ctx, Level level, float partialTick) {
		this.visualizationContext = ctx;
		this.level = level;
	}

	protected InstancerProvider instancerProvider() {
		return visualizationContext.instancerProvider();
	}

	protected abstract void _delete();

	@Override
	public final void delete() {
		if (deleted) return;
		_delete();
		deleted = true;
	}
}
