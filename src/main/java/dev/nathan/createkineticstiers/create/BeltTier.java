/*
 * Tracks which tier applies to Create belts and derives their length limit, settings and display
 * dye. A static stack of tier id and maximum length lets callers wrap an operation in push and
 * pop, so currentTierId and effectiveMaxLength see the innermost context; an empty stack or a
 * non-positive length falls back to the vanilla config length. For a placed belt, the tier id is
 * read through BeltTierAccess from the belt itself, then from its controller. settingsFor and
 * dyeForTier turn that id into registry settings or a nearest dye color.
 */
package dev.nathan.createkineticstiers.create;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;

import dev.nathan.createkineticstiers.config.KineticsTierDefinition;
import dev.nathan.createkineticstiers.config.KineticsTierRegistry;
import dev.nathan.createkineticstiers.config.VanillaLimitsConfig;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.item.DyeColor;

public final class BeltTier {

    /**
     * One pushed frame; a maxLength of zero or below means the frame does not override the length.
     */
    private record Context(String tierId, int maxLength) {}
    /**
     * Shared by every caller through static methods, so each push needs a matching pop or the
     * context leaks into later calls.
     */
    private static final Deque<Context> STACK = new ArrayDeque<>();

    private BeltTier() {}

    public static void push(String tierId, int maxLength) {
        STACK.push(new Context(tierId, maxLength));
    }

    /**
     * Popping an empty stack does nothing instead of throwing.
     */
    public static void pop() {
        if (!STACK.isEmpty()) STACK.pop();
    }

    public static String currentTierId() {
        return STACK.isEmpty() ? null : STACK.peek().tierId();
    }

    /**
     * Only the top frame is consulted; push("x", 0) still yields the vanilla length rather than
     * looking at frames below.
     */
    public static int effectiveMaxLength() {
        if (!STACK.isEmpty()) {
            int v = STACK.peek().maxLength();
            if (v > 0) return v;
        }
        return VanillaLimitsConfig.beltMaxLength();
    }

    /**
     * Falls back to enabled settings with vanilla length and stress when the belt has no tier, the
     * id is not registered, or its belt section is missing or disabled.
     */
    public static KineticsTierDefinition.BeltSettings settingsFor(BeltBlockEntity belt) {
        String tierId = tierIdFor(belt);
        if (tierId != null && !tierId.isBlank()) {
            KineticsTierDefinition def = KineticsTierRegistry.get(tierId);
            if (def != null && def.belt() != null && def.belt().enabled()) {
                return def.belt();
            }
        }
        return new KineticsTierDefinition.BeltSettings(true, VanillaLimitsConfig.beltMaxLength(), VanillaLimitsConfig.beltMaxStress());
    }

    /**
     * Returns the belt itself when it is the controller or when its controller cannot be resolved.
     */
    public static BeltBlockEntity controllerOf(BeltBlockEntity belt) {
        if (belt.isController()) return belt;
        BeltBlockEntity c = belt.getControllerBE();
        return c != null ? c : belt;
    }

    /**
     * A blank id on the belt counts as absent; a controller belt with no id of its own yields
     * null.
     */
    public static String tierIdFor(BeltBlockEntity belt) {
        if (belt == null) return null;
        String fromItself = BeltTierAccess.getTierId(belt);
        if (fromItself != null && !fromItself.isBlank()) return fromItself;
        BeltBlockEntity controller = controllerOf(belt);
        if (controller != belt) {
            return BeltTierAccess.getTierId(controller);
        }
        return null;
    }

    public static DyeColor dyeForTier(String tierId) {
        if (tierId == null || tierId.isBlank()) return null;
        KineticsTierDefinition def = KineticsTierRegistry.get(tierId);
        if (def == null) return null;
        return nearestDye(def.color());
    }

    /**
     * Picks the dye whose texture diffuse color has the smallest squared RGB distance to the
     * target. The first dye always replaces the initial YELLOW because any distance is below
     * Long.MAX_VALUE, and on a tie the earlier dye in enum order wins.
     */
    public static DyeColor nearestDye(String hexColor) {
        int rgb = parseHexRgb(hexColor);
        int tr = (rgb >> 16) & 0xFF, tg = (rgb >> 8) & 0xFF, tb = rgb & 0xFF;
        DyeColor best = DyeColor.YELLOW;
        long bestDist = Long.MAX_VALUE;
        for (DyeColor dye : DyeColor.values()) {
            int c = dye.getTextureDiffuseColor();
            int dr = ((c >> 16) & 0xFF) - tr, dg = ((c >> 8) & 0xFF) - tg, db = (c & 0xFF) - tb;
            long d = (long) dr * dr + (long) dg * dg + (long) db * db;
            if (d < bestDist) { bestDist = d; best = dye; }
        }
        return best;
    }

    private static int parseHexRgb(String hex) {
        if (hex == null || hex.isBlank()) return 0xFFFFFF;
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        // Eight digits are read as AARRGGBB with the alpha dropped, so "#80FF0000" parses as
        // 0xFF0000.
        if (s.length() == 8) return (int) Long.parseLong(s.substring(2), 16);
        if (s.length() == 6) return Integer.parseInt(s, 16);
        if (s.length() == 3) {
            int r = Character.digit(s.charAt(0), 16);
            int g = Character.digit(s.charAt(1), 16);
            int b = Character.digit(s.charAt(2), 16);
            // Each shorthand digit is doubled: "F80" gives r=15, g=8, b=0, which becomes 0xFF8800.
            return (r << 20) | (r << 16) | (g << 12) | (g << 8) | (b << 4) | b;
        }
        // Any other length, like a null or blank input, is treated as white.
        return 0xFFFFFF;
    }

    /**
     * Accessors that a BeltBlockEntity must implement; the static helpers cast the entity, so an
     * entity without them throws ClassCastException.
     */
    public interface BeltTierAccess {
        String createKineticsTiers$getTierId();
        void createKineticsTiers$setTierId(String id);
        String createKineticsTiers$getShaftRestoreId();
        void createKineticsTiers$setShaftRestoreId(String id);

        static String getTierId(BeltBlockEntity be) {
            return ((BeltTierAccess) be).createKineticsTiers$getTierId();
        }
        static void setTierId(BeltBlockEntity be, String id) {
            ((BeltTierAccess) be).createKineticsTiers$setTierId(id);
        }
        static String getShaftRestoreId(BeltBlockEntity be) {
            return ((BeltTierAccess) be).createKineticsTiers$getShaftRestoreId();
        }
        static void setShaftRestoreId(BeltBlockEntity be, String id) {
            ((BeltTierAccess) be).createKineticsTiers$setShaftRestoreId(id);
        }
    }

}
