// Stand-in for Catnip's SuperByteBuffer: a model with its transform and light; renderInto hands the consumer its transformed frame and logs the model.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import dev.engine_room.flywheel.lib.transform.TransformStack;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

public class SuperByteBuffer implements TransformStack<SuperByteBuffer> {
	/** Model-space points whose images give the whole transform: the origin and the three unit axes. */
	private static final float[][] FRAME = {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
	/** OverlayTexture.NO_OVERLAY: u 0, v 10. */
	private static final int NO_OVERLAY = 10 << 16;
	/** What each consumer was handed, by model: vertices cannot name the model they belong to. */
	private static final Map<VertexConsumer, List<Drawn>> DRAWN = new WeakHashMap<>();

	private final PartialModel partial;
	private final BlockState state;
	private final Matrix4f modelTransform;
	private final Matrix4f transforms = new Matrix4f();
	private int packedLight;

	/** {@code partial} is null for a whole block model, drawn from {@code state}. */
	public SuperByteBuffer(PartialModel partial, BlockState state, Matrix4f modelTransform) {
		this.partial = partial;
		this.state = state;
		this.modelTransform = modelTransform;
	}

	@Override
	public SuperByteBuffer translate(float x, float y, float z) {
		transforms.translate(x, y, z);
		return this;
	}

	@Override
	public SuperByteBuffer rotate(Quaternionfc quaternion) {
		transforms.rotate(quaternion);
		return this;
	}

	public SuperByteBuffer rotate(Direction.Axis axis, float radians) {
		return rotate(radians, axis);
	}

	public SuperByteBuffer light(int packedLight) {
		this.packedLight = packedLight;
		return this;
	}

	/**
	 * The models have no geometry here, so what would be drawn is handed over as one quad: the
	 * model's origin and unit axes under pose × transforms × model transform, with the light;
	 * the model itself is logged against the consumer.
	 */
	public void renderInto(PoseStack ms, VertexConsumer consumer) {
		Matrix4f pose = new Matrix4f(ms.last().pose()).mul(transforms).mul(modelTransform);
		synchronized (DRAWN) {
			DRAWN.computeIfAbsent(consumer, c -> new ArrayList<>()).add(new Drawn(partial, state, new Matrix4f(pose), packedLight));
		}
		Vector3f normal = pose.normal(new Matrix3f()).transform(new Vector3f(0, 1, 0)).normalize();
		for (float[] p : FRAME) {
			consumer.addVertex(pose, p[0], p[1], p[2])
				.setColor(-1)
				.setUv(0, 0)
				.setOverlay(NO_OVERLAY)
				.setLight(packedLight)
				.setNormal(normal.x, normal.y, normal.z);
		}
	}

	/** Host side: the models drawn into {@code consumer}, in order. */
	public static List<Drawn> drawnInto(VertexConsumer consumer) {
		synchronized (DRAWN) {
			return DRAWN.getOrDefault(consumer, List.of());
		}
	}

	/** One model drawn: the partial (null for a whole block model), the state, the final pose and the light. */
	public record Drawn(PartialModel partial, BlockState state, Matrix4f pose, int light) {}

	@Override
	public String toString() {
		return "SuperByteBuffer[" + (partial != null ? partial.modelLocation() : state) + "]";
	}
}
