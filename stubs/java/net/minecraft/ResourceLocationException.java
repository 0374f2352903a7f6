// Stand-in for Minecraft's ResourceLocationException: thrown for an id that breaks the id syntax.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
