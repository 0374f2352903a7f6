// Stand-in for Minecraft's ComponentContents: what a component says before styling.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Plain rendering of these contents (no language file is read here). */
    String render();
}
