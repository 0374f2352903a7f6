package dev.nathan.createkineticstiers.client;

/**
 * Pure-JVM tint math for recoloring tier textures.
 */
public final class TextureRecolor {

	private TextureRecolor() {}

	/** {@code null}/blank → {@code 0xFFFFFF}. Accepts {@code #RRGGBB}, {@code RRGGBB},
	 *  {@code #RGB}, or {@code #AARRGGBB} (alpha dropped). */
	public static int parseHex(String hex) {
		if (hex == null || hex.isBlank()) return 0xFFFFFF;
		String s = hex.trim();
		if (s.startsWith("#")) s = s.substring(1);
		// The first two of eight digits are alpha and are dropped. Example: "#80FF8000" →
		// 0xFF8000.
		if (s.length() == 8) return (int) Long.parseLong(s.substring(2), 16);
		if (s.length() == 6) return Integer.parseInt(s, 16);
		if (s.length() == 3) {
			int r = Character.digit(s.charAt(0), 16);
			int g = Character.digit(s.charAt(1), 16);
			int b = Character.digit(s.charAt(2), 16);
			// Each digit is doubled. Example: "#F80" → 0xFF8800.
			return (r << 20) | (r << 16) | (g << 12) | (g << 8) | (b << 4) | b;
		}
		// Any other length throws, and non-hex characters in the 6- or 8-digit forms throw
		// NumberFormatException.
		throw new IllegalArgumentException("Invalid color '" + hex + "'");
	}

	/** Mutates {@code pixels} in place. Each non-transparent pixel: derive Rec. 709
	 *  luminance, apply a gamma and an ambient floor so near-black pixels stay visible,
	 *  then write {@code clamp255(round(color * lit))} per channel. Alpha unchanged. */
	public static void recolorArgb(int[] pixels, int tint) {
		float tr = ((tint >> 16) & 0xFF) / 255f;
		float tg = ((tint >> 8)  & 0xFF) / 255f;
		float tb = ( tint        & 0xFF) / 255f;

		final float floor = 0.15f;
		final float range = 0.95f;
		final double gamma = 0.85;

		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i];
			int a = (argb >>>24) & 0xFF;
			// Fully transparent pixels are left untouched.
			if (a == 0) continue;

			float or = ((argb >> 16) & 0xFF) / 255f;
			float og = ((argb >> 8)  & 0xFF) / 255f;
			float ob = ( argb        & 0xFF) / 255f;
			float luminance = 0.2126f*or + 0.7152f*og + 0.0722f*ob;
			luminance = Math.max(0f, Math.min(1f, luminance));
			// lit runs from 0.15 for black to 1.10 for white, so bright pixels can exceed the tint
			// and are capped by min(1f, ...). Example: with tint 0x808080, a white pixel gives 141
			// and a black pixel gives 19 per channel.
			float lit = floor + range * (float) Math.pow(luminance, gamma);

			int nr = clamp255(Math.round(Math.min(1f, tr * lit) * 255f));
			int ng = clamp255(Math.round(Math.min(1f, tg * lit) * 255f));
			int nb = clamp255(Math.round(Math.min(1f, tb * lit) * 255f));
			pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
		}
	}

	private static int clamp255(int x) { return Math.max(0, Math.min(255, x)); }
}
