// Stand-in for Flywheel's TransformStack: translate and rotate helpers over two primitive operations.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3fc;

/**
 * Offers only translate and rotate; Flywheel's TransformStack also scales and has pushPose and
 * popPose.
 */
public interface TransformStack<Self extends TransformStack<Self>> {
	static PoseTransformStack of(PoseStack stack) {
		return new PoseTransformStack(stack);
	}

	Self translate(float x, float y, float z);

	Self rotate(Quaternionfc quaternion);

	default Self translate(Vector3fc vec) {
		return translate(vec.x(), vec.y(), vec.z());
	}

	default Self translate(Vec3 vec) {
		return translate((float) vec.x, (float) vec.y, (float) vec.z);
	}

	default Self translateBack(Vec3 vec) {
		return translate((float) -vec.x, (float) -vec.y, (float) -vec.z);
	}

	default Self center() {
		return translate(0.5f, 0.5f, 0.5f);
	}

	default Self uncenter() {
		return translate(-0.5f, -0.5f, -0.5f);
	}

	default Self rotate(float radians, Direction axis) {
		return rotate(new Quaternionf().setAngleAxis(radians, axis.getStepX(), axis.getStepY(), axis.getStepZ()));
	}

	default Self rotate(float radians, Direction.Axis axis) {
		return rotate(radians, Direction.get(Direction.AxisDirection.POSITIVE, axis));
	}

	default Self rotateDegrees(float degrees, Direction.Axis axis) {
		return rotate((float) Math.toRadians(degrees), axis);
	}

	default Self rotateZ(float radians) {
		return rotate(radians, Direction.Axis.Z);
	}

	default Self rotateXDegrees(float degrees) {
		return rotateDegrees(degrees, Direction.Axis.X);
	}

	default Self rotateYDegrees(float degrees) {
		return rotateDegrees(degrees, Direction.Axis.Y);
	}

	/** Turns a model that faces north so that it faces {@code facing}. */
	default Self rotateToFace(Direction facing) {
		return switch (facing) {
			case DOWN -> rotateXDegrees(-90);
			case UP -> rotateXDegrees(90);
			case NORTH -> rotateYDegrees(0);
			case SOUTH -> rotateYDegrees(180);
			case WEST -> rotateYDegrees(90);
			case EAST -> rotateYDegrees(-90);
		};
	}

	default Self rotateCentered(float radians, Direction axis) {
		return center().rotate(radians, axis).uncenter();
	}
}
