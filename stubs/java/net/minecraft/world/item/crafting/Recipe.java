// Stand-in for Minecraft's Recipe: matches an input and names its recipe type.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    RecipeType<?> getType();
}
