// Stand-in for Create's SingleAxisRotatingVisual: one rotating instance of a model, following its block entity.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.render.AllInstanceTypes;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import net.minecraft.core.Direction;

public class SingleAxisRotatingVisual<T extends KineticBlockEntity> extends AbstractBlockEntityVisual<T> {
	protected final RotatingInstance rotatingModel;

	public SingleAxisRotatingVisual(VisualizationContext context, T blockEntity, float partialTick, Model model) {
		super(context, blockEntity, partialTick);
		rotatingModel = instancerProvider().instancer(AllInstanceTypes.ROTATING, model).createInstance();
		rotatingModel.rotateToFace(rotationAxis()).setup(blockEntity).setPosition(getVisualPosition()).setChanged();
	}

	protected final Direction.Axis rotationAxis() {
		return KineticBlockEntityRenderer.getRotationAxisOf(blockEntity);
	}

	@Override
	public void update(float partialTick) {
		rotatingModel.setup(blockEntity).setChanged();
	}

	@Override
	public void updateLight(float partialTick) {
		relight(rotatingModel);
	}

	@Override
	protected void _delete() {
		rotatingModel.delete();
	}
}
