// Stand-in for Create's BracketedKineticBlockEntityRenderer: the angle helpers for a large cogwheel's shaft.
package com.simibubi.create.content.kinetics.simpleRelays;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction.Axis;

public class BracketedKineticBlockEntityRenderer extends KineticBlockEntityRenderer<BracketedKineticBlockEntity> {
	public BracketedKineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
		super(context);
	}

	/** Radians: the shaft turns at the block entity's speed with the shaft's own position offset. */
	public static float getAngleForLargeCogShaft(SimpleKineticBlockEntity be, Axis axis) {
		float offset = getShaftAngleOffset(axis, be.getBlockPos());
		float time = AnimationTickHolder.getRenderTime(be.getLevel());
		return ((time * be.getSpeed() * 3f / 10 + offset) % 360) / 180 * (float) Math.PI;
	}

	/** Degrees: 22.5 where the coordinates across the axis add up to an even number, else 0. */
	public static float getShaftAngleOffset(Axis axis, BlockPos pos) {
		double d = ((axis == Axis.X ? 0 : pos.getX()) + (axis == Axis.Y ? 0 : pos.getY()) + (axis == Axis.Z ? 0 : pos.getZ())) % 2;
		return d == 0 ? 22.5f : 0;
	}
}
