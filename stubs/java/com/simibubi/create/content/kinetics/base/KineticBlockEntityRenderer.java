// Stand-in for Create's KineticBlockEntityRenderer: draws a kinetic block turned by its speed and the render time.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.simpleRelays.ICogWheel;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
	public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	protected void renderSafe(T be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
		if (VisualizationManager.supportsVisualization(be.getLevel())) return;
		// Unlike Create, which picks the drawn state and render type through overridable hooks,
		// this always draws the entity's own state into the solid buffer.
		renderRotatingBuffer(be, getRotatedModel(be, be.getBlockState()), ms, buffer.getBuffer(RenderType.solid()), light);
	}

	protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
		return CachedBuffers.block(state);
	}

	public static void renderRotatingBuffer(KineticBlockEntity be, SuperByteBuffer superBuffer, PoseStack ms, VertexConsumer buffer, int light) {
		standardKineticRotationTransform(superBuffer, be, light).renderInto(ms, buffer);
	}

	/** Radians: 0.3 degrees per tick per rpm of render time, plus the position's offset, within one turn. */
	public static float getAngleForBe(KineticBlockEntity be, BlockPos pos, Axis axis) {
		float time = AnimationTickHolder.getRenderTime(be.getLevel());
		float offset = getRotationOffsetForPosition(be, pos, axis);
		return ((time * be.getSpeed() * 3f / 10 + offset) % 360) / 180 * (float) Math.PI;
	}

	public static SuperByteBuffer standardKineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, int light) {
		Axis axis = getRotationAxisOf(be);
		return kineticRotationTransform(buffer, be, axis, getAngleForBe(be, be.getBlockPos(), axis), light);
	}

	public static SuperByteBuffer kineticRotationTransform(SuperByteBuffer buffer, KineticBlockEntity be, Axis axis, float angle, int light) {
		// Create also sets the buffer's colour here, white or a per-network colour while its
		// kinetic debugger is on, but this stub leaves the colour unset.
		buffer.light(light);
		buffer.rotateCentered(angle, Direction.get(Direction.AxisDirection.POSITIVE, axis));
		return buffer;
	}

	/** Degrees: cogs on alternate positions are turned half a tooth so neighbours mesh (22.5, large cogs 11.25 otherwise). */
	public static float getRotationOffsetForPosition(KineticBlockEntity be, BlockPos pos, Axis axis) {
		float offset = ICogWheel.isLargeCog(be.getBlockState().getBlock()) ? 11.25f : 0;
		double d = ((axis == Axis.X ? 0 : pos.getX()) + (axis == Axis.Y ? 0 : pos.getY()) + (axis == Axis.Z ? 0 : pos.getZ())) % 2;
		if (d == 0) offset = 22.5f;
		return offset;
	}

	public static Axis getRotationAxisOf(KineticBlockEntity be) {
		return ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState());
	}
}
