// Stand-in for Minecraft's BakedModel: a baked block or item model (no geometry here).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
