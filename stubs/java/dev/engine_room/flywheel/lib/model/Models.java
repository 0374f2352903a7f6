// Stand-in for Flywheel's Models: one cached model per partial (and per key), keeping the partial and its baked transform.
package dev.engine_room.flywheel.lib.model;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import org.joml.Matrix4f;

public final class Models {
	private static final Map<PartialModel, Model> PARTIAL = new HashMap<>();
	private static final Map<List<Object>, Model> TRANSFORMED = new HashMap<>();

	private Models() {}

	public static Model partial(PartialModel partial) {
		return PARTIAL.computeIfAbsent(partial, p -> new Partial(p, null, new Matrix4f()));
	}

	/** The transformer is applied once, as when the model is baked; the result is kept with the model. */
	public static <T> Model partial(PartialModel partial, T key, BiConsumer<T, PoseStack> transformer) {
		return TRANSFORMED.computeIfAbsent(List.of(partial, key), k -> {
			PoseStack stack = new PoseStack();
			transformer.accept(key, stack);
			return new Partial(partial, key, new Matrix4f(stack.last().pose()));
		});
	}

	/** What a model built from a partial would draw: the partial, its cache key and the baked-in transform. */
	public record Partial(PartialModel partial, Object key, Matrix4f transform) implements Model {}
}
