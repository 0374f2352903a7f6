/*
 * Checks the colour helpers: picking the dye closest to a tier's texture colour, parsing hex
 * colour strings, and tinting ARGB pixels by brightness.
 */
package dev.nathan.createkineticstiers.config;

import static org.junit.jupiter.api.Assertions.*;

import dev.nathan.createkineticstiers.TestGame;
import dev.nathan.createkineticstiers.client.TextureRecolor;
import dev.nathan.createkineticstiers.create.BeltTier;
import net.minecraft.world.item.DyeColor;
import org.junit.jupiter.api.Test;

class ColourHelpersTest {
    @Test
    void beltDyeIsNearestTextureColour() {
        TestGame.host();
        assertEquals(DyeColor.LIGHT_GRAY, BeltTier.dyeForTier("steel"));
        assertEquals(DyeColor.ORANGE, BeltTier.dyeForTier("copper"));
        // Blank or unknown tier ids give null rather than a fallback dye.
        assertNull(BeltTier.dyeForTier(" "));
        assertNull(BeltTier.dyeForTier("t2_unknown"));
        assertEquals(DyeColor.RED, BeltTier.nearestDye("FF0000"));
        // Short forms expand, so #800 reads as 880000 and still lands on red; the eight-digit
        // #00336699 drops its leading byte to 336699, nearest to blue.
        assertEquals(DyeColor.RED, BeltTier.nearestDye("#800"));
        assertEquals(DyeColor.BLUE, BeltTier.nearestDye("#00336699"));
        // Null and malformed input fall back to white instead of throwing.
        assertEquals(DyeColor.WHITE, BeltTier.nearestDye(null));
        assertEquals(DyeColor.WHITE, BeltTier.nearestDye("#12345"));
    }

    @Test
    void parseHexReadsTheFourFormsAndRejectsOthers() {
        // Eight digits keep only the low six, surrounding spaces are trimmed, #F80 doubles each
        // digit to FF8800, and an empty string gives white.
        assertEquals(0xFF8000, TextureRecolor.parseHex("#80FF8000"));
        assertEquals(0x12AB34, TextureRecolor.parseHex(" 12AB34 "));
        assertEquals(0xFF8800, TextureRecolor.parseHex("#F80"));
        assertEquals(0xFFFFFF, TextureRecolor.parseHex(""));
        // Five digits are rejected with IllegalArgumentException, while non-hex digits surface as
        // NumberFormatException.
        assertThrows(IllegalArgumentException.class, () -> TextureRecolor.parseHex("#12345"));
        assertThrows(NumberFormatException.class, () -> TextureRecolor.parseHex("#GG0000"));
    }

    @Test
    void recolorTintsByLuminanceKeepingAlpha() {
        // The fully transparent pixel is left as it was and every alpha byte survives. Under an
        // FF8000 tint the output depends on brightness: white gives FF8D00, mid grey AD5700 and
        // pure green DC6F00.
        int[] px = {0x00FFFFFF, 0xFFFFFFFF, 0x80000000, 0xFF808080, 0xFF00FF00};
        TextureRecolor.recolorArgb(px, 0xFF8000);
        assertArrayEquals(new int[] {0x00FFFFFF, 0xFFFF8D00, 0x80261300, 0xFFAD5700, 0xFFDC6F00}, px);
    }
}
