// Stand-in for Minecraft's TextureAtlas: sprites by name, the missing sprite for unknown names.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        ResourceLocation missing = MissingTextureAtlasSprite.getLocation();
        // Only the missing sprite is stored, so every lookup gives it, unlike the game.
        texturesByName.put(missing, new TextureAtlasSprite(new SpriteContents(missing)));
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        return sprite != null ? sprite : texturesByName.get(MissingTextureAtlasSprite.getLocation());
    }
}
