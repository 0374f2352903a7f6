// Stand-in for Minecraft's Pack: a pack's location, resources and metadata from pack.mcmeta.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Pack {
    private static final Logger LOGGER = LogManager.getLogger();

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /** The pack, or null when its pack.mcmeta is missing or unreadable. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType packType,
                                         PackSelectionConfig selectionConfig) {
        // packType and selectionConfig are ignored here; the game keeps the selection config in
        // the pack and rates the pack format's compatibility with the game version for that type.
        Metadata metadata = readPackMetadata(location, resources);
        return metadata == null ? null : new Pack(location, resources, metadata);
    }

    public static Metadata readPackMetadata(PackLocationInfo location, ResourcesSupplier resources) {
        try (PackResources pack = resources.openPrimary(location)) {
            IoSupplier<InputStream> mcmeta = pack.getRootResource("pack.mcmeta");
            if (mcmeta == null) {
                LOGGER.warn("Missing metadata in pack {}", location.id());
                return null;
            }
            try (Reader reader = new InputStreamReader(mcmeta.get(), StandardCharsets.UTF_8)) {
                JsonObject section = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
                JsonElement description = section.get("description");
                // A non-string description becomes its raw JSON text here; the game parses it as a
                // text component.
                Component text = Component.literal(description == null ? ""
                        : description.isJsonPrimitive() ? description.getAsString() : description.toString());
                return new Metadata(text, section.get("pack_format").getAsInt());
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public PackLocationInfo location() {
        return location;
    }

    public String getId() {
        return location.id();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public enum Position {
        TOP
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, int packFormat) {}
}
