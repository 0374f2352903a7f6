// Stand-in for Flywheel's AbstractBlockEntityVisual: a block entity's visual at its position relative to the render origin.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visual.LightUpdatedVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class AbstractBlockEntityVisual<T extends BlockEntity> extends AbstractVisual implements BlockEntityVisual<T>, LightUpdatedVisual {
	protected final T blockEntity;
	protected final BlockPos pos;
	protected final BlockPos visualPos;
	protected final BlockState blockState;

	public AbstractBlockEntityVisual(VisualizationContext ctx, T blockEntity, float partialTick) {
		super(ctx, blockEntity.getLevel(), partialTick);
		this.blockEntity = blockEntity;
		this.pos = blockEntity.getBlockPos();
		this.blockState = blockEntity.getBlockState();
		this.visualPos = pos.subtract(ctx.renderOrigin());
	}

	public BlockPos getVisualPosition() {
		return visualPos;
	}

	/**
	 * The level has no light engine here: sky light is 15 where nothing stands above the block
	 * (from the level's height map), block light 0; packed as LightTexture packs it.
	 */
	protected void relight(FlatLit... instances) {
		boolean open = level == null
			|| level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()) <= pos.getY() + 1;
		int packed = (open ? 15 : 0) << 20;
		for (FlatLit instance : instances) {
			if (instance != null) instance.light(packed).setChanged();
		}
	}
}
