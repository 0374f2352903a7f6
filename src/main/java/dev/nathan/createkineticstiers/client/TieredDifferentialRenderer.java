/*
 * Draws a tiered differential by placing seven part models chosen by the block's tier id and
 * turning each one about the block's axis. The ring and the two satellite gears follow the ring
 * cog. The satellites also spin about a perpendicular axis by half the difference between the top
 * and bottom cog angles. The control gear and control shaft follow the top cog, and the input gear
 * and input shaft follow the bottom cog. The gears share the ring cog's position offset, while
 * each shaft takes its phase from the neighbouring block it points into.
 */
package dev.nathan.createkineticstiers.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.nathan.createkineticstiers.create.TieredDifferentialBlock;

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

public final class TieredDifferentialRenderer extends SafeBlockEntityRenderer<TieredDifferentialBlock.TieredDifferentialBlockEntity> {

    /**
     * Every map is keyed by tier id and read on each frame with the block's tierId(), so a tier
     * missing from any one map draws nothing at all.
     */
    private final Map<String, PartialModel> ring;
    private final Map<String, PartialModel> inputGear;
    private final Map<String, PartialModel> controlGear;
    private final Map<String, PartialModel> eastGear;
    private final Map<String, PartialModel> westGear;
    private final Map<String, PartialModel> inputShaft;
    private final Map<String, PartialModel> controlShaft;

    public TieredDifferentialRenderer(
            BlockEntityRendererProvider.Context ctx,
            Map<String, PartialModel> ring,
            Map<String, PartialModel> inputGear,
            Map<String, PartialModel> controlGear,
            Map<String, PartialModel> eastGear,
            Map<String, PartialModel> westGear,
            Map<String, PartialModel> inputShaft,
            Map<String, PartialModel> controlShaft) {
        this.ring = ring;
        this.inputGear = inputGear;
        this.controlGear = controlGear;
        this.eastGear = eastGear;
        this.westGear = westGear;
        this.inputShaft = inputShaft;
        this.controlShaft = controlShaft;
    }

    @Override
    protected void renderSafe(TieredDifferentialBlock.TieredDifferentialBlockEntity be, float partialTicks, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // With no level there is no render time to read from AnimationTickHolder, so nothing is
        // drawn.
        if (!be.hasLevel()) {
            return;
        }
        BlockState state = be.getBlockState();
        // tierId() exists only on TieredDifferentialBlock, so a state holding any other block ends
        // the render here.
        if (!(state.getBlock() instanceof TieredDifferentialBlock b)) {
            return;
        }

        String id = b.tierId();
        PartialModel ringModel = ring.get(id);
        PartialModel inputModel = inputGear.get(id);
        PartialModel controlModel = controlGear.get(id);
        PartialModel eastModel = eastGear.get(id);
        PartialModel westModel = westGear.get(id);
        PartialModel inputShaftModel = inputShaft.get(id);
        PartialModel controlShaftModel = controlShaft.get(id);
        // All seven parts must resolve; a partial set is never drawn.
        if (ringModel == null || inputModel == null || controlModel == null || eastModel == null || westModel == null
                || inputShaftModel == null || controlShaftModel == null) {
            return;
        }

        // AXIS gives only an axis, and taking its positive direction fixes the facing per axis.
        // For example, axis Z gives SOUTH, so the input shaft is taken at the north neighbour and
        // the control shaft at the south neighbour.
        Direction facing = Direction.get(Direction.AxisDirection.POSITIVE, state.getValue(TieredDifferentialBlock.AXIS));
        Direction.Axis axis = facing.getAxis();
        VertexConsumer solid = buffer.getBuffer(RenderType.solid());
        float time = AnimationTickHolder.getRenderTime(be.getLevel());
        // The offset is computed in degrees from the ring cog and converted to radians. It is
        // added to the ring, satellite, control and input gears, but not to the two shafts.
        float offset = Mth.PI * KineticBlockEntityRenderer.getRotationOffsetForPosition(be.ringCog, be.getBlockPos(), axis) / 180F;
        // Ring, top and bottom each get their own angle from their own cog's speed. The ring cog's
        // position offset, in radians, is added to the gears at the transform.
        float ringAngle = angle(time, be.ringCog.getSpeed());
        float topAngle = angle(time, be.topCog.getSpeed());
        float bottomAngle = angle(time, be.bottomCog.getSpeed());
        // Each shaft's phase offset is computed for the neighbouring position it points into
        // rather than for this block's position.
        BlockPos inputShaftPos = be.getBlockPos().relative(facing.getOpposite());
        BlockPos controlShaftPos = be.getBlockPos().relative(facing);
        float inputShaftAngle = Mth.PI * BracketedKineticBlockEntityRenderer.getShaftAngleOffset(axis, inputShaftPos) / 180F;
        float controlShaftAngle = Mth.PI * BracketedKineticBlockEntityRenderer.getShaftAngleOffset(axis, controlShaftPos) / 180F;

        // Every part is fetched with the same facing and the same pose supplier, so the parts
        // differ only in the rotation transforms applied afterwards.
        SuperByteBuffer ringBuffer = CachedBuffers.partialDirectional(ringModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        KineticBlockEntityRenderer.kineticRotationTransform(ringBuffer, be.ringCog, axis, ringAngle + offset, light);
        ringBuffer.renderInto(ms, solid);

        // sideAxis is Z for axis X and X otherwise, so it is always perpendicular to the main
        // axis; satelliteSign reverses the satellite spin only on the Z axis.
        float satelliteSign = axis == Direction.Axis.Z ? -1 : 1;
        Direction.Axis sideAxis = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;

        SuperByteBuffer eastBuffer = CachedBuffers.partialDirectional(eastModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        // The satellite first turns with the ring, then spins about sideAxis. For example, top at
        // 90° and bottom at 30° give this gear 30° and the west gear -30°, and both are negated on
        // axis Z. Equal top and bottom speeds give equal angles, so the satellites do not spin
        // relative to the ring.
        KineticBlockEntityRenderer.kineticRotationTransform(eastBuffer, be.ringCog, axis, ringAngle + offset, light);
        KineticBlockEntityRenderer.kineticRotationTransform(eastBuffer, be.ringCog, sideAxis, (topAngle - bottomAngle) / 2F * satelliteSign, light);
        eastBuffer.renderInto(ms, solid);

        SuperByteBuffer westBuffer = CachedBuffers.partialDirectional(westModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        KineticBlockEntityRenderer.kineticRotationTransform(westBuffer, be.ringCog, axis, ringAngle + offset, light);
        // The difference is reversed here, so the west satellite always spins opposite to the east
        // one.
        KineticBlockEntityRenderer.kineticRotationTransform(westBuffer, be.ringCog, sideAxis, (bottomAngle - topAngle) / 2F * satelliteSign, light);
        westBuffer.renderInto(ms, solid);

        SuperByteBuffer controlBuffer = CachedBuffers.partialDirectional(controlModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        // This gear takes the top cog's angle but the ring cog's position offset, like the other
        // gears.
        KineticBlockEntityRenderer.kineticRotationTransform(controlBuffer, be.topCog, axis, topAngle + offset, light);
        controlBuffer.renderInto(ms, solid);

        SuperByteBuffer controlShaftBuffer = CachedBuffers.partialDirectional(controlShaftModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        // The control shaft adds its neighbour-based shaft offset instead of the ring offset.
        KineticBlockEntityRenderer.kineticRotationTransform(controlShaftBuffer, be.topCog, axis, topAngle + controlShaftAngle, light);
        controlShaftBuffer.renderInto(ms, solid);

        SuperByteBuffer inputBuffer = CachedBuffers.partialDirectional(inputModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        // The input side mirrors the control side, but it is driven by bottomCog.
        KineticBlockEntityRenderer.kineticRotationTransform(inputBuffer, be.bottomCog, axis, bottomAngle + offset, light);
        inputBuffer.renderInto(ms, solid);

        SuperByteBuffer inputShaftBuffer = CachedBuffers.partialDirectional(inputShaftModel, state, facing, () -> KineticAxisPose.rotateToFace(facing));
        KineticBlockEntityRenderer.kineticRotationTransform(inputShaftBuffer, be.bottomCog, axis, bottomAngle + inputShaftAngle, light);
        inputShaftBuffer.renderInto(ms, solid);
    }

    /**
     * Speed is in rpm and time in ticks, and 1 rpm is 0.3° per tick. For example, 20 ticks at 16
     * rpm gives 96°, or about 1.68 rad. The % 360 keeps one turn before converting
     * to radians.
     */
    private static float angle(float time, float speed) {
        // Java's % keeps the sign of the dividend, so a negative speed stays negative. For
        // example, time 2000 at -1 rpm gives -600 % 360 = -240°, or about -4.19 rad.
        return (time * speed * 3F / 10F) % 360F / 180F * Mth.PI;
    }
}
