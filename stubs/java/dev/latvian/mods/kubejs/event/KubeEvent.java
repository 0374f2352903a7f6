// Stand-in for KubeJS's KubeEvent: an event handed to script handlers, told the result once they have run.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {
    default void afterPosted(EventResult result) {
    }
}
