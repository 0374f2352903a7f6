// Stand-in for Minecraft's Component: chat text made of contents (literal or translatable) and a style.
package net.minecraft.network.chat;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    /** The plain text: literal text, or a translation key followed by its arguments. */
    default String getString() {
        return getContents().render();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents.LiteralContents(text));
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
