// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments, kept as given.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    /** "key" without arguments, else "key(arg, arg)" with component arguments rendered as their text. */
    @Override
    public String render() {
        if (args.length == 0) return key;
        List<String> parts = new ArrayList<>();
        for (Object arg : args) parts.add(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        return key + "(" + String.join(", ", parts) + ")";
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}";
    }
}
