// Stand-in for Minecraft's BlockEntityRendererProvider: creates a block entity renderer from a context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What a renderer is built with; the stand-in renderers need nothing from it. */
    class Context {
    }
}
