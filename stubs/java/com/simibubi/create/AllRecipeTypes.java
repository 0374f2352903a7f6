// Stand-in for Create's AllRecipeTypes: Create's recipe types, each finding its first matching recipe on the level's RecipeManager.
package com.simibubi.create;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public enum AllRecipeTypes {
    CRUSHING, CUTTING, MILLING, PRESSING, DEPLOYING, ITEM_APPLICATION, SEQUENCED_ASSEMBLY;

    /**
     * Only created by RecipeType.simple here, without the registry entry and serializer each
     * Create recipe type has.
     */
    private final RecipeType<?> type =
            RecipeType.simple(ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase(Locale.ROOT)));

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, R extends Recipe<I>> RecipeType<R> getType() {
        return (RecipeType<R>) type;
    }

    public <I extends RecipeInput, R extends Recipe<I>> Optional<RecipeHolder<R>> find(I inv, Level world) {
        return world.getRecipeManager().getRecipeFor(this.<I, R>getType(), inv, world);
    }
}
