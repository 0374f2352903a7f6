// Stand-in for Minecraft's MutableComponent: a component whose style can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /**
     * No sibling list here, so nothing can be appended; the game's MutableComponent keeps appended
     * siblings.
     */
    private final ComponentContents contents;
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override public ComponentContents getContents() { return contents; }
    @Override public Style getStyle() { return style; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(TextColor.fromRgb(rgb));
        return this;
    }

    @Override
    public String toString() {
        return "MutableComponent{" + contents + ", style=" + style + "}";
    }
}
