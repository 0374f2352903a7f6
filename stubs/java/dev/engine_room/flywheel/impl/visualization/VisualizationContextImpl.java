// Stand-in for Flywheel's VisualizationContextImpl: a context whose instancers record every instance they create.
package dev.engine_room.flywheel.impl.visualization;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Vec3i;

public final class VisualizationContextImpl implements VisualizationContext, InstancerProvider {
	private final Vec3i renderOrigin;
	private final List<Recorded> instances = new ArrayList<>();

	public VisualizationContextImpl(Vec3i renderOrigin) {
		this.renderOrigin = renderOrigin;
	}

	@Override
	public InstancerProvider instancerProvider() {
		return this;
	}

	@Override
	public Vec3i renderOrigin() {
		return renderOrigin;
	}

	@Override
	public <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model) {
		return () -> {
			Recorded record = new Recorded(type, model);
			I instance = type.create(record);
			record.instance = instance;
			instances.add(record);
			return instance;
		};
	}

	/** Host side: every instance created through this context, in creation order. */
	public List<Recorded> instances() {
		return instances;
	}

	/** One created instance: its type, model, how often it was marked changed and whether it was deleted. */
	public static final class Recorded implements InstanceHandle {
		public final InstanceType<?> type;
		public final Model model;
		public Instance instance;
		public int changes;
		public boolean deleted;

		Recorded(InstanceType<?> type, Model model) {
			this.type = type;
			this.model = model;
		}

		@Override
		public void setChanged() {
			changes++;
		}

		@Override
		public void setDeleted() {
			deleted = true;
		}
	}
}
