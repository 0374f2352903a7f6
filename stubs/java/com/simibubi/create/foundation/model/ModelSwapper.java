// Stand-in for Create's ModelSwapper: the blockstate model locations of every state of a block.
package com.simibubi.create.foundation.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class ModelSwapper {
	public static List<ModelResourceLocation> getAllBlockStateModelLocations(Block block) {
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
		List<ModelResourceLocation> models = new ArrayList<>();
		for (BlockState state : block.getStateDefinition().getPossibleStates())
			models.add(new ModelResourceLocation(id, variant(state)));
		return models;
	}

	/** As BlockModelShaper writes it: "name=value" per property, sorted by name, joined by commas. */
	private static String variant(BlockState state) {
		return state.getValues().entrySet().stream()
			.sorted(Comparator.comparing((Map.Entry<Property<?>, Comparable<?>> e) -> e.getKey().getName()))
			.map(e -> e.getKey().getName() + "=" + valueName(e.getKey(), e.getValue()))
			.collect(Collectors.joining(","));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
		return property.getName((T) value);
	}
}
