// Stand-in for Catnip's CachedBuffers: a fresh SuperByteBuffer per call, the model's facing baked into its model transform.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import java.util.function.Supplier;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public final class CachedBuffers {
	private CachedBuffers() {}

	public static SuperByteBuffer block(BlockState toRender) {
		return new SuperByteBuffer(null, toRender, new Matrix4f());
	}

	public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) {
		return new SuperByteBuffer(partial, referenceState, new Matrix4f());
	}

	/** The partial points south; it is turned to face {@code facing}. */
	public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState, Direction facing) {
		return partialDirectional(partial, referenceState, facing, () -> facingPose(facing, verticalAngle(facing)));
	}

	/** The partial points up; it is turned to face {@code facing}. */
	public static SuperByteBuffer partialFacingVertical(PartialModel partial, BlockState referenceState, Direction facing) {
		return partialDirectional(partial, referenceState, facing, () -> facingPose(facing, verticalAngle(facing) + 90));
	}

	public static SuperByteBuffer partialDirectional(PartialModel partial, BlockState referenceState, Direction dir,
			Supplier<PoseStack> modelTransform) {
		return new SuperByteBuffer(partial, referenceState, new Matrix4f(modelTransform.get().last().pose()));
	}

	private static PoseStack facingPose(Direction facing, float xDegrees) {
		PoseStack stack = new PoseStack();
		TransformStack.of(stack).center().rotateYDegrees(horizontalAngle(facing)).rotateXDegrees(xDegrees).uncenter();
		return stack;
	}

	/** Create's AngleHelper: the facing's y rotation (south 0, west 90, north 180, east 270), negated on the X axis. */
	private static float horizontalAngle(Direction facing) {
		float angle = switch (facing) {
			case WEST -> 90;
			case NORTH -> 180;
			case EAST -> 270;
			default -> 0;
		};
		return facing.getAxis() == Direction.Axis.X ? -angle : angle;
	}

	private static float verticalAngle(Direction facing) {
		return facing == Direction.UP ? -90 : facing == Direction.DOWN ? 90 : 0;
	}
}
