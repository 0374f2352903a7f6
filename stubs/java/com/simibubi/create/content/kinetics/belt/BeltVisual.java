// Stand-in for Create's BeltVisual: a belt segment's visual, keeping its scroll sprite shifts and its pulley instance.
package com.simibubi.create.content.kinetics.belt;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual;
import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.data.Iterate;
import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the pulley gets an instance here; Create's visual also draws the belt halves and scrolls
 * them with these shifts.
 */
public class BeltVisual extends AbstractBlockEntityVisual<BeltBlockEntity> {
	/** The scroll shift of the top and the bottom half, in that order. */
	public final List<SpriteShiftEntry> spriteShifts = new ArrayList<>(2);
	public RotatingInstance pulleyKey;

	public BeltVisual(VisualizationContext context, BeltBlockEntity blockEntity, float partialTick) {
		super(context, blockEntity, partialTick);
		DyeColor color = blockEntity.color.orElse(null);
		for (boolean bottom : Iterate.trueAndFalse)
			spriteShifts.add(0, spriteShift(color, bottom));
		if (blockEntity.hasPulley()) {
			pulleyKey = instancerProvider().instancer(AllInstanceTypes.ROTATING, getPulleyModel(blockState)).createInstance();
			pulleyKey.setup(blockEntity).setPosition(getVisualPosition()).setChanged();
		}
	}

	@Override
	public void update(float partialTick) {
		if (pulleyKey != null) pulleyKey.setup(blockEntity).setChanged();
	}

	@Override
	public void updateLight(float partialTick) {
		relight(pulleyKey);
	}

	@Override
	protected void _delete() {
		if (pulleyKey != null) pulleyKey.delete();
	}

	/** The pulley partial (modelled along Z) turned onto the belt's rotation axis. */
	public static Model getPulleyModel(BlockState blockState) {
		Direction.Axis axis = ((IRotate) blockState.getBlock()).getRotationAxis(blockState);
		return Models.partial(AllPartialModels.BELT_PULLEY, axis, BeltVisual::orientPulley);
	}

	private static void orientPulley(Direction.Axis axis, PoseStack ms) {
		TransformStack.of(ms).center().rotateToFace(Direction.get(Direction.AxisDirection.POSITIVE, axis)).uncenter();
	}

	/** Create's belt scroll shifts: plain or dyed, the bottom half on the offset texture. */
	private static SpriteShiftEntry spriteShift(DyeColor color, boolean bottom) {
		String target = color == null ? "block/belt_scroll" : "block/belt/" + color.getName() + "_scroll";
		return SpriteShifter.get(create(bottom ? "block/belt_offset" : "block/belt"), create(target));
	}

	private static ResourceLocation create(String path) {
		return ResourceLocation.fromNamespaceAndPath("create", path);
	}
}
