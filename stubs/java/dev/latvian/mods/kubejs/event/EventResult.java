// Stand-in for KubeJS's EventResult: how a post went (every handler passed, or one failed).
package dev.latvian.mods.kubejs.event;

public record EventResult(Type type) {
    public enum Type { ERROR, PASS }

    public static final EventResult PASS = new EventResult(Type.PASS);
    public static final EventResult ERROR = new EventResult(Type.ERROR);
}
