// Stand-in for Minecraft's ModelManager: the texture atlases by id (the block atlas).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public class ModelManager {
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();

    public ModelManager() {
        // Only the block atlas exists here; the game loads several.
        atlases.put(InventoryMenu.BLOCK_ATLAS, new TextureAtlas(InventoryMenu.BLOCK_ATLAS));
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.get(location);
    }
}
