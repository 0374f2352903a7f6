/*
 * Draws a tiered planetary gearset as a ring, a sun and four planets, all turning about the
 * block's axis at rates derived from the block entity's single speed. Part models are chosen by
 * the block's tier id, and drawing stops if any of the three is missing. The ring turns at the
 * base angle plus a position-based phase. The sun turns at minus twice that angle and each planet
 * at twice it, both with a shaft phase, and each planet is shifted out along one of the four
 * directions perpendicular to the axis.
 */
package dev.nathan.createkineticstiers.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.simpleRelays.BracketedKineticBlockEntityRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.nathan.createkineticstiers.create.TieredPlanetaryGearsetBlock;

import java.util.Map;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renderer for {@link TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity}. The ring, sun and planet
 * part models are looked up by tier id.
 */
public final class TieredPlanetaryGearsetRenderer extends SafeBlockEntityRenderer<TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity> {

    /**
     * Each map is keyed by tier id and read with the block's tierId() on every frame.
     */
    private final Map<String, PartialModel> ring;
    private final Map<String, PartialModel> sun;
    private final Map<String, PartialModel> planet;

    public TieredPlanetaryGearsetRenderer(BlockEntityRendererProvider.Context ctx,
                                          Map<String, PartialModel> ring,
                                          Map<String, PartialModel> sun,
                                          Map<String, PartialModel> planet) {
        this.ring = ring;
        this.sun = sun;
        this.planet = planet;
    }

    @Override
    protected void renderSafe(TieredPlanetaryGearsetBlock.TieredPlanetaryGearsetBlockEntity be,
                              float partialTicks,
                              PoseStack ms,
                              MultiBufferSource buffer,
                              int light,
                              int overlay) {
        BlockState blockState = be.getBlockState();
        // tierId() is available only on TieredPlanetaryGearsetBlock, so any other block in the
        // state ends the render.
        if (!(blockState.getBlock() instanceof TieredPlanetaryGearsetBlock block)) {
            return;
        }

        String id = block.tierId();
        PartialModel ringModel = ring.get(id);
        PartialModel sunModel = sun.get(id);
        PartialModel planetModel = planet.get(id);
        // If any one of the three models is missing for this tier, nothing is drawn.
        if (ringModel == null || sunModel == null || planetModel == null) {
            return;
        }

        Direction.Axis rotationAxis = blockState.getValue(RotatedPillarKineticBlock.AXIS);
        // facing is always the positive direction of the axis, e.g. EAST for X. It is passed to
        // every partialDirectional call along with a pose that rotates the model onto the axis.
        Direction facing = Direction.get(Direction.AxisDirection.POSITIVE, rotationAxis);
        VertexConsumer vb = buffer.getBuffer(RenderType.solid());
        float time = AnimationTickHolder.getRenderTime(be.getLevel());

        // ringOffset is the position-based phase used for the ring. shaftOffset is the shaft phase
        // used for the sun and planets. Both are converted from degrees to radians.
        float ringOffset = Mth.PI * KineticBlockEntityRenderer.getRotationOffsetForPosition(be, be.getBlockPos(), rotationAxis) / 180F;
        float shaftOffset = Mth.PI * BracketedKineticBlockEntityRenderer.getShaftAngleOffset(rotationAxis, be.getBlockPos()) / 180F;
        // 0.3° per tick per rpm, wrapped to one turn before conversion.
        float angle = (time * be.getSpeed() * 3F / 10F) % 360F / 180F * Mth.PI;

        SuperByteBuffer ringBuffer = CachedBuffers.partialDirectional(ringModel, blockState, facing,
                () -> KineticAxisPose.rotateToAxis(rotationAxis));
        KineticBlockEntityRenderer.kineticRotationTransform(ringBuffer, be, rotationAxis, angle + ringOffset, light);
        ringBuffer.renderInto(ms, vb);

        SuperByteBuffer sunBuffer = CachedBuffers.partialDirectional(sunModel, blockState, facing,
                () -> KineticAxisPose.rotateToAxis(rotationAxis));
        // At -2 times the ring angle the sun turns twice as far in the opposite direction. For
        // example, a ring angle of 4.19 rad gives -8.38 rad before the shaft offset is added.
        KineticBlockEntityRenderer.kineticRotationTransform(sunBuffer, be, rotationAxis, (-2F) * angle + shaftOffset, light);
        sunBuffer.renderInto(ms, vb);

        // Of the six directions, the two lying on the rotation axis are skipped, which leaves
        // exactly four planets.
        for (Direction d : Direction.values()) {
            if (d.getAxis() == rotationAxis) {
                continue;
            }
            SuperByteBuffer planetBuffer = CachedBuffers.partialDirectional(planetModel, blockState, facing,
                    () -> KineticAxisPose.rotateToAxis(rotationAxis));
            // d.step() is a unit vector, so each planet is shifted 0.390625 of a block along d
            // before the spin transform is applied.
            planetBuffer.translate(d.step().mul(0.390625F));
            // Every planet gets the same angle, positive twice the ring's, which is the opposite
            // sign to the sun.
            KineticBlockEntityRenderer.kineticRotationTransform(planetBuffer, be, rotationAxis, 2F * angle + shaftOffset, light);
            planetBuffer.renderInto(ms, vb);
        }
    }
}
