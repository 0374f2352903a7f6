// Stand-in for Create's RotatingInstance: a Flywheel instance spinning about an axis at a block entity's speed.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.instance.InstanceHandle;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.lib.instance.ColoredLitInstance;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import org.joml.Quaternionf;

public class RotatingInstance extends ColoredLitInstance {
	/** rpm to degrees per second. */
	public static final float SPEED_MULTIPLIER = 6;

	public final Quaternionf rotation = new Quaternionf();
	public float x, y, z;
	public float rotationAxisX, rotationAxisY, rotationAxisZ;
	public float rotationalSpeed;
	public float rotationOffset;

	public RotatingInstance(InstanceType<? extends RotatingInstance> type, InstanceHandle handle) {
		super(type, handle);
	}

	/** Axis, speed and position offset from the block entity, as its renderer would use them. */
	public RotatingInstance setup(KineticBlockEntity blockEntity) {
		Direction.Axis axis = KineticBlockEntityRenderer.getRotationAxisOf(blockEntity);
		Direction positive = Direction.get(Direction.AxisDirection.POSITIVE, axis);
		rotationAxisX = positive.getStepX();
		rotationAxisY = positive.getStepY();
		rotationAxisZ = positive.getStepZ();
		rotationalSpeed = blockEntity.getSpeed() * SPEED_MULTIPLIER;
		rotationOffset = KineticBlockEntityRenderer.getRotationOffsetForPosition(blockEntity, blockEntity.getBlockPos(), axis);
		return this;
	}

	/** Turns the model, which points up, to the positive direction of {@code axis}. */
	public RotatingInstance rotateToFace(Direction.Axis axis) {
		Direction to = Direction.get(Direction.AxisDirection.POSITIVE, axis);
		rotation.rotationTo(0, 1, 0, to.getStepX(), to.getStepY(), to.getStepZ());
		return this;
	}

	public RotatingInstance setRotationOffset(float rotationOffset) {
		this.rotationOffset = rotationOffset;
		return this;
	}

	public RotatingInstance setPosition(Vec3i pos) {
		x = pos.getX();
		y = pos.getY();
		z = pos.getZ();
		return this;
	}
}
