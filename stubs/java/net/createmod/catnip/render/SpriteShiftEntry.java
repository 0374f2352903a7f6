// Stand-in for Catnip's SpriteShiftEntry: an original sprite and the sprite it is shifted to, looked up in the block atlas.
package net.createmod.catnip.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public class SpriteShiftEntry {
	private ResourceLocation originalLocation;
	private ResourceLocation targetLocation;

	public void set(ResourceLocation originalLocation, ResourceLocation targetLocation) {
		this.originalLocation = originalLocation;
		this.targetLocation = targetLocation;
	}

	public TextureAtlasSprite getOriginal() {
		return sprite(originalLocation);
	}

	public TextureAtlasSprite getTarget() {
		return sprite(targetLocation);
	}

	private static TextureAtlasSprite sprite(ResourceLocation location) {
		return Minecraft.getInstance().getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS).getSprite(location);
	}

	@Override
	public String toString() {
		return originalLocation + "->" + targetLocation;
	}
}
