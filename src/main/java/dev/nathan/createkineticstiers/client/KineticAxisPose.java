package dev.nathan.createkineticstiers.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import net.minecraft.core.Direction;

/**
 * Builds {@link PoseStack}s that orient a model along a rotational axis or toward a face.
 */
public final class KineticAxisPose {

	private KineticAxisPose() {}

	/**
	 * center()/uncenter() make both rotations pivot on the block centre, so the model stays inside
	 * its block space.
	 */
	public static PoseStack rotateToFace(Direction facing) {
		PoseStack pose = new PoseStack();
		TransformStack.of(pose)
			.center()
			.rotateToFace(facing)
			.rotate(Axis.XN.rotationDegrees(-90))
			.uncenter();
		return pose;
	}

	public static PoseStack rotateToAxis(Direction.Axis axis) {
		// An axis maps to its positive face; for example X gives the same pose as EAST.
		return rotateToFace(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE));
	}
}
