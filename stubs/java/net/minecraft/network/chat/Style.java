// Stand-in for Minecraft's Style: a text colour and the bold/italic/underline/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));

    /**
     * Only colour and five flags are kept; the game's Style also carries click and hover events,
     * insertion text and font.
     */
    private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public TextColor getColor() { return color; }

    public Style withColor(TextColor newColor) {
        return new Style(newColor, formats);
    }

    /** A colour replaces the colour, a format flag is added, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return withColor(TextColor.fromLegacyFormat(format));
        Set<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(formats);
        next.add(format);
        return new Style(color, next);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && formats.equals(s.formats);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, formats);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", formats=" + formats + "}";
    }
}
