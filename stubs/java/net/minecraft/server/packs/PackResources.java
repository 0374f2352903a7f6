// Stand-in for Minecraft's PackResources: opens the files of one pack.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** A file at the pack root, or null when it is missing. */
    IoSupplier<InputStream> getRootResource(String... elements);

    /** A resource of the given pack type, or null when it is missing. */
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    PackLocationInfo location();

    @Override
    void close();
}
