// Stand-in for Flywheel's VisualizerRegistry: the visualizer kept per block entity type.
package dev.engine_room.flywheel.api.visualization;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class VisualizerRegistry {
	private static final Map<BlockEntityType<?>, BlockEntityVisualizer<?>> BLOCK_ENTITIES = new HashMap<>();

	private VisualizerRegistry() {}

	@SuppressWarnings("unchecked")
	public static <T extends BlockEntity> BlockEntityVisualizer<? super T> getVisualizer(BlockEntityType<T> type) {
		return (BlockEntityVisualizer<? super T>) BLOCK_ENTITIES.get(type);
	}

	public static <T extends BlockEntity> void setVisualizer(BlockEntityType<T> type, BlockEntityVisualizer<? super T> visualizer) {
		BLOCK_ENTITIES.put(type, visualizer);
	}
}
