// Stand-in for Flywheel's SimpleBlockEntityVisualizer: a factory-backed visualizer registered per block entity type.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Lacks the skip-vanilla-render predicate that Flywheel's version takes from its builder.
 */
public class SimpleBlockEntityVisualizer<T extends BlockEntity> implements BlockEntityVisualizer<T> {
	protected final Factory<T> visualFactory;

	public SimpleBlockEntityVisualizer(Factory<T> visualFactory) {
		this.visualFactory = visualFactory;
	}

	@Override
	public BlockEntityVisual<? super T> createVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
		return visualFactory.create(ctx, blockEntity, partialTick);
	}

	public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) {
		return new Builder<>(type);
	}

	@FunctionalInterface
	public interface Factory<T extends BlockEntity> {
		BlockEntityVisual<? super T> create(VisualizationContext ctx, T blockEntity, float partialTick);
	}

	public static final class Builder<T extends BlockEntity> {
		private final BlockEntityType<T> type;
		private Factory<T> visualFactory;

		public Builder(BlockEntityType<T> type) {
			this.type = type;
		}

		public Builder<T> factory(Factory<T> visualFactory) {
			this.visualFactory = visualFactory;
			return this;
		}

		public SimpleBlockEntityVisualizer<T> apply() {
			if (visualFactory == null) throw new IllegalStateException("Visual factory not set");
			SimpleBlockEntityVisualizer<T> visualizer = new SimpleBlockEntityVisualizer<>(visualFactory);
			VisualizerRegistry.setVisualizer(type, visualizer);
			return visualizer;
		}
	}
}
