// Stand-in for Minecraft's PlainTextContents: literal text.
package net.minecraft.network.chat;

public interface PlainTextContents extends ComponentContents {
    String text();

    record LiteralContents(String text) implements PlainTextContents {
        @Override
        public String render() {
            return text;
        }
    }
}
