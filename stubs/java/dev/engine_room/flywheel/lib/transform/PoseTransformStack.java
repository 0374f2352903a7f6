// Stand-in for Flywheel's PoseTransformStack: TransformStack operations applied to a PoseStack.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;

public final class PoseTransformStack implements TransformStack<PoseTransformStack> {
	private final PoseStack stack;

	public PoseTransformStack(PoseStack stack) {
		this.stack = stack;
	}

	@Override
	public PoseTransformStack translate(float x, float y, float z) {
		stack.translate(x, y, z);
		return this;
	}

	@Override
	public PoseTransformStack rotate(Quaternionfc quaternion) {
		stack.mulPose(new Quaternionf(quaternion));
		return this;
	}
}
