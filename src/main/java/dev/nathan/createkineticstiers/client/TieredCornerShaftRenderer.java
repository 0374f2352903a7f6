/*
 * Draws a tiered corner shaft block entity each frame. It looks up the block's tier in the four
 * partial-model maps passed in at construction and turns render time and speed into a spin angle
 * for each of the two connected directions. It then renders two side shafts, two grips, a centre
 * piece and two gimbals into the solid buffer. The middle parts take their angles from the two
 * shaft angles through atan2, so they look as if they carry the rotation around the corner.
 */
package dev.nathan.createkineticstiers.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.nathan.createkineticstiers.create.TieredCornerShaftBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders tiered corner-shaft parts with kinetic transforms, using per-tier
 * partial models.
 */
public final class TieredCornerShaftRenderer
	extends KineticBlockEntityRenderer<TieredCornerShaftBlock.TieredCornerShaftBlockEntity> {

	/**
	 * Each map is keyed by tier id, and the constructor stores the map it is given rather than a
	 * copy of it.
	 */
	private final Map<String, PartialModel> center;
	private final Map<String, PartialModel> side;
	private final Map<String, PartialModel> grip;
	private final Map<String, PartialModel> gimbal;

	public TieredCornerShaftRenderer(BlockEntityRendererProvider.Context context,
									 Map<String, PartialModel> center,
									 Map<String, PartialModel> side,
									 Map<String, PartialModel> grip,
									 Map<String, PartialModel> gimbal) {
		super(context);
		this.center = center;
		this.side = side;
		this.grip = grip;
		this.gimbal = gimbal;
	}

	@Override
	protected void renderSafe(TieredCornerShaftBlock.TieredCornerShaftBlockEntity be,
							  float partialTicks,
							  PoseStack ms,
							  MultiBufferSource buffer,
							  int light,
							  int overlay) {
		BlockState blockState = be.getBlockState();
		if (!(blockState.getBlock() instanceof TieredCornerShaftBlock shaftBlock)) return;
		String tierId = shaftBlock.tierId();
		PartialModel tierSide = side.get(tierId);
		PartialModel tierCenter = center.get(tierId);
		PartialModel tierGrip = grip.get(tierId);
		PartialModel tierGimbal = gimbal.get(tierId);
		// If any of the four models is absent for this tier, the block draws nothing at all rather
		// than a partial shaft.
		if (tierSide == null || tierCenter == null || tierGrip == null || tierGimbal == null) return;

		float time = AnimationTickHolder.getRenderTime(be.getLevel());
		VertexConsumer vb = buffer.getBuffer(RenderType.solid());

		// The code reads indexes 0 and 1, so connectedDirections must return at least two
		// directions.
		Direction[] directions = TieredCornerShaftBlock.connectedDirections(blockState);
		Direction first = directions[0];
		Direction second = directions[1];

		final float visualSpeed = 3f;

		// The angle in degrees is time × speed × 3 / 10, wrapped to 360 and then converted to
		// radians. For example, time 20 and speed 32 give 192° ≈ 3.35 rad.
		float firstAngle = (float) Math.PI * ((time * getSpeed(be, first) * visualSpeed / 10f) % 360f) / 180f;
		float secondAngle = (float) Math.PI * ((time * getSpeed(be, second) * visualSpeed / 10f) % 360f) / 180f;
		// The per-position offsets come back in degrees and are converted to radians so they can
		// be added to the spin angles.
		float firstOffset = (float) Math.PI * getRotationOffsetForPosition(be, be.getBlockPos(), first.getAxis())
			/ 180f;
		float secondOffset = (float) Math.PI * getRotationOffsetForPosition(be, be.getBlockPos(), second.getAxis())
			/ 180f;

		SuperByteBuffer firstShaft = CachedBuffers.partialFacing(tierSide, blockState, first);
		kineticRotationTransform(firstShaft, be, first.getAxis(), firstAngle + firstOffset, light);
		firstShaft.renderInto(ms, vb);

		SuperByteBuffer secondShaft = CachedBuffers.partialFacing(tierSide, blockState, second);
		kineticRotationTransform(secondShaft, be, second.getAxis(), secondAngle + secondOffset, light);
		secondShaft.renderInto(ms, vb);

		renderMiddle(be, blockState, ms, vb, light, first, second, firstAngle, secondAngle,
			tierCenter, tierGrip, tierGimbal);
	}

	private void renderMiddle(TieredCornerShaftBlock.TieredCornerShaftBlockEntity be,
							  BlockState blockState,
							  PoseStack ms,
							  VertexConsumer vb,
							  int light,
							  Direction first,
							  Direction second,
							  float firstAngle,
							  float secondAngle,
							  PartialModel tierCenter,
							  PartialModel tierGrip,
							  PartialModel tierGimbal) {
		// This is the third axis, perpendicular to both connections; it picks which set of mirror
		// and flip corrections below applies.
		Direction.Axis missing = getAxis(first, second);
		boolean connectionDirection = first.getAxisDirection() == second.getAxisDirection();
		boolean connectedShaftRotation = blockState.getValue(TieredCornerShaftBlock.AXIS_ALONG_FIRST_COORDINATE);

		// atan2(sin a, cos a·√2/2) projects the shaft's spin onto a plane tilted 45°. For a = π/2
		// it gives π/2, and for a = π/4 it gives about 0.955 rad. When the Z axis is missing, a
		// further ±π/4 is added depending on connectionDirection.
		float centralRotation = (float) Math.atan2(Mth.sin(firstAngle),
			Mth.cos(firstAngle) * Mth.sqrt(2) / 2)
			+ (missing == Direction.Axis.Z ? Mth.PI / 4 * (connectionDirection ? 1 : -1) : 0);
		float connectedShaftRotationAngle = (float) Math.atan2(Mth.sin(secondAngle),
			Mth.cos(secondAngle) * Mth.sqrt(2) / 2);
		float connectedCenterRotationAngle = (float) Math.atan2(Mth.sin(firstAngle + Mth.HALF_PI),
			Mth.cos(firstAngle + Mth.HALF_PI) * Mth.sqrt(2) / 2) + Mth.HALF_PI;

		float mirrorX = missing == Direction.Axis.Z ? -Mth.PI / 4 : 0;
		float mirrorZ = missing == Direction.Axis.X && first.getAxis() == Direction.Axis.Z ? Mth.PI : 0;
		float mirrorZ2 = missing == Direction.Axis.X && second.getAxis() == Direction.Axis.Z ? Mth.PI : 0;
		float flip = missing == Direction.Axis.Z && !connectionDirection ? Mth.PI / 2 : 0;
		// In these expressions != binds tighter than ^, so the term reads connectionDirection ^
		// (mirrorZ != 0). The sine is scaled by π/4, so each gimbal rocks within ±45°.
		float firstGimbalRotation = Mth.sin(centralRotation + mirrorX + (connectionDirection ^ mirrorZ != 0 ? Mth.PI : 0)
			+ (missing == Direction.Axis.X ? Mth.HALF_PI : 0))
			* Mth.PI / 4;
		float secondGimbalRotation = Mth.sin(connectedShaftRotationAngle
			+ (connectionDirection ^ mirrorZ2 != 0 ? Mth.PI : 0) + flip
			+ (missing == Direction.Axis.X ? Mth.HALF_PI : 0))
			* Mth.PI / 4;

		// Each grip spins with its side shaft's angle. The first grip gets an extra quarter turn
		// when the Z axis is missing.
		SuperByteBuffer centralShaft = CachedBuffers.partialFacing(tierGrip, blockState, first);
		kineticRotationTransform(centralShaft, be, first.getAxis(),
			firstAngle + (missing == Direction.Axis.Z ? Mth.HALF_PI : 0), light);
		centralShaft.renderInto(ms, vb);

		SuperByteBuffer secondaryShaft = CachedBuffers.partialFacing(tierGrip, blockState, second);
		kineticRotationTransform(secondaryShaft, be, second.getAxis(), secondAngle, light);
		secondaryShaft.renderInto(ms, vb);

		// The centre piece is moved 5/32 of a block toward each connected direction, which places
		// it in the corner. It is then oriented for the missing axis before it spins.
		CachedBuffers.partial(tierCenter, blockState)
			.translate(first.step().mul(5 / 32f))
			.translate(second.step().mul(5 / 32f))
			.center()
			.rotateYDegrees(missing == Direction.Axis.Z ? 90 : 0)
			.rotateXDegrees(missing == Direction.Axis.Z ? (connectionDirection ? 45 : 135) : 0)
			.rotateDegrees((connectionDirection ^ missing != Direction.Axis.Y) ? 135 : 45, missing)
			.uncenter()
			.center()
			.rotateZ((missing == Direction.Axis.X ? connectedCenterRotationAngle : centralRotation)
				* (missing != Direction.Axis.X && !((missing == Direction.Axis.Y) ^ connectionDirection) ? -1 : 1)
				* (missing == Direction.Axis.X ? -1 : 1))
			.uncenter()
			.light(light)
			.renderInto(ms, vb);

		// The nested center calls spin the gimbal about the block centre first. After that,
		// translateBack and translate move the pivot to gimbalTranslation so the rocking turns
		// about that point. Swapping the order of these steps would move the pivot.
		CachedBuffers.partialFacing(tierGimbal, blockState, first)
			.center()
			.rotate(firstAngle, first.getAxis())
			.center()
			.translateBack(gimbalTranslation(first))
			.rotate(gimbalRotation(first, missing == Direction.Axis.Z), firstGimbalRotation)
			.rotateYDegrees(missing == Direction.Axis.Z && !connectedShaftRotation ? 90 : 0)
			.rotateXDegrees(missing == Direction.Axis.Z ? 90 : 0)
			.translate(gimbalTranslation(first))
			.uncenter()
			.uncenter()
			.light(light)
			.renderInto(ms, vb);

		CachedBuffers.partialFacing(tierGimbal, blockState, second)
			.center()
			.rotate(secondAngle, Direction.get(Direction.AxisDirection.POSITIVE, second.getAxis()))
			.center()
			.translateBack(gimbalTranslation(second))
			.rotate(gimbalRotation(second, false), secondGimbalRotation)
			.translate(gimbalTranslation(second))
			.uncenter()
			.uncenter()
			.light(light)
			.renderInto(ms, vb);
	}

	/**
	 * The speed is negated for a direction that has the same axis sign as the source but is not
	 * the source. For example, with the source at EAST, SOUTH is reversed, while NORTH and EAST
	 * keep the plain speed.
	 */
	private static float getSpeed(TieredCornerShaftBlock.TieredCornerShaftBlockEntity be, Direction direction) {
		Direction source = null;
		if (be.hasSource()) {
			BlockPos diff = be.source.subtract(be.getBlockPos());
			source = Direction.getNearest(diff.getX(), diff.getY(), diff.getZ());
		}
		float speed = be.getSpeed();
		if (speed != 0 && source != null) {
			if (source.getAxisDirection() == direction.getAxisDirection())
				if (direction != source) speed *= -1;
		}
		return speed;
	}

	/**
	 * This returns the axis that neither direction uses. If both directions share an axis, two
	 * axes remain and the first one in X, Y, Z order is returned.
	 */
	private static Direction.Axis getAxis(Direction a, Direction b) {
		List<Direction.Axis> list = new ArrayList<>(List.of(Direction.Axis.values()));
		list.remove(a.getAxis());
		list.remove(b.getAxis());
		return list.getFirst();
	}

	/**
	 * The pivot sits 3/16 of a block in from the face opposite facing. For example, EAST gives x =
	 * 3/16, near the west side.
	 */
	static Vec3 gimbalTranslation(Direction facing) {
		return switch (facing) {
			case DOWN -> new Vec3(.5, 13 / 16f, .5);
			case EAST -> new Vec3(3 / 16f, .5, .5);
			case NORTH -> new Vec3(.5, .5, 13 / 16f);
			case SOUTH -> new Vec3(.5, .5, 3 / 16f);
			case UP -> new Vec3(.5, 3 / 16f, .5);
			case WEST -> new Vec3(13 / 16f, .5, .5);
		};
	}

	/**
	 * This gives the axis a gimbal rocks around. The connectedShafts flag changes the result only
	 * for vertical and east/west facings; north/south always use X.
	 */
	static Direction.Axis gimbalRotation(Direction facing, boolean connectedShafts) {
		return switch (facing) {
			case DOWN, UP -> connectedShafts ? Direction.Axis.Z : Direction.Axis.X;
			case EAST, WEST -> connectedShafts ? Direction.Axis.Y : Direction.Axis.Z;
			case NORTH, SOUTH -> Direction.Axis.X;
		};
	}
}
