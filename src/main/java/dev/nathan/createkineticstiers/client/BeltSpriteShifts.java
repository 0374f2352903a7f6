package dev.nathan.createkineticstiers.client;

import dev.nathan.createkineticstiers.CreateKineticsTiersMod;
import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.render.SpriteShiftEntry;
import net.createmod.catnip.render.SpriteShifter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Client-side {@link SpriteShifter} wiring for tiered belt scroll textures.
 *
 * <p>Custom scroll shifts are disabled, so {@link #current} always returns
 * {@code null} and belts keep Create's own scroll textures, colored by dye.
 */
public final class BeltSpriteShifts {

	/** Whether tiered scroll shifts are used instead of Create's. */
	private static final boolean USE_CUSTOM_SCROLL_SHIFTS = false;

	private static final Map<String, Entry> BY_TIER = new HashMap<>();

	/**
	 * Thread-local, so a tier pushed on one render thread is never seen by another.
	 */
	private static final ThreadLocal<String> CURRENT_TIER = new ThreadLocal<>();

	private BeltSpriteShifts() {}

	/**
	 * Populates {@link #BY_TIER} for each tier with an enabled belt.
	 */
	public static void registerAll() {
		// Cleared first so a repeated call leaves no shifts for removed or disabled tiers.
		BY_TIER.clear();
		for (KineticsTierDefinition def : KineticsTierRegistry.all()) {
			if (def.belt() == null || !def.belt().enabled()) continue;
			String id = def.id();
			String scroll = "block/belt/" + id + "_scroll";
			String diagonalScroll = "block/belt/" + id + "_diagonal_scroll";
			// Straight and offset belts share one scroll texture and the diagonal belt has its
			// own. For tier "steel", straight maps create:block/belt onto
			// create_kinetics_tiers:block/belt/steel_scroll.
			BY_TIER.put(id, new Entry(
				shift(CreateKineticsTiersMod.MOD_ID, "block/belt", scroll),
				shift(CreateKineticsTiersMod.MOD_ID, "block/belt_offset", scroll),
				shift(CreateKineticsTiersMod.MOD_ID, "block/belt_diagonal", diagonalScroll)));
		}
		CreateKineticsTiersMod.LOGGER.info(
			"Registered belt sprite shifts for {} tier(s) (custom scrolls {})",
			BY_TIER.size(), "disabled — using dye colors");
	}

	/**
	 * The original sprite is always looked up in Create's namespace and the replacement in the
	 * given namespace.
	 */
	private static SpriteShiftEntry shift(String namespace, String folder, String scroll) {
		return SpriteShifter.get(
			ResourceLocation.fromNamespaceAndPath("create", folder),
			ResourceLocation.fromNamespaceAndPath(namespace, scroll));
	}

	/** Sets the tier of the belt currently being rendered on this thread. */
	public static void pushTier(String tierId) {
		// Null or blank ids are stored as null, so a blank id means "no tier" rather than a tier
		// named "".
		CURRENT_TIER.set(tierId == null || tierId.isBlank() ? null : tierId);
	}

	/** Clears the thread-local tier; always call in a {@code finally} after push. */
	public static void popTier() {
		// remove() rather than set(null), so nothing is left behind on threads that are reused.
		CURRENT_TIER.remove();
	}

	/**
	 * @return the active {@link SpriteShiftEntry} for the current tier push; currently
	 * always {@code null}, leaving the belt scroll to Create.
	 */
	public static SpriteShiftEntry current(boolean diagonal, boolean offset) {
		return null;
	}

	/**
	 * Usable only when both sprites exist and neither is the missing texture; any exception while
	 * reading them also counts as unusable.
	 */
	@SuppressWarnings({"unused", "deprecation"})
	private static boolean isUsable(SpriteShiftEntry entry) {
		if (entry == null) {
			return false;
		}
		try {
			TextureAtlasSprite target = entry.getTarget();
			TextureAtlasSprite original = entry.getOriginal();
			if (target == null || original == null) {
				return false;
			}
			if (isMissing(original) || isMissing(target)) {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	/**
	 * A sprite counts as missing if it is the {@link MissingTextureAtlasSprite} or
	 * named {@code missingno}; when the model manager is unavailable it is treated
	 * as missing too.
	 */
	private static boolean isMissing(TextureAtlasSprite sprite) {
		ResourceLocation missingLoc = MissingTextureAtlasSprite.getLocation();
		ResourceLocation name = sprite.contents().name();
		// The name check needs no client state, so it runs before the atlas lookup.
		if (name != null && (missingLoc.equals(name) || "missingno".equals(name.getPath()))) {
			return true;
		}
		Minecraft mc = Minecraft.getInstance();
		// Without a client or model manager the atlas cannot be compared, so the sprite is
		// reported missing.
		if (mc == null || mc.getModelManager() == null) {
			return true;
		}
		TextureAtlasSprite missing = mc.getModelManager()
			.getAtlas(InventoryMenu.BLOCK_ATLAS)
			.getSprite(missingLoc);
		// Reference comparison: only the exact sprite object the block atlas returns for the
		// missing location matches.
		return sprite == missing;
	}

	/**
	 * Straight, offset and diagonal scroll shifts of one tier.
	 */
	private record Entry(
		SpriteShiftEntry straight,
		SpriteShiftEntry offset,
		SpriteShiftEntry diagonal) {}
}
