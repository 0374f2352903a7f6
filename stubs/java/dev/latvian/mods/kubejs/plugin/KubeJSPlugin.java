// Stand-in for KubeJS's KubeJSPlugin: a plugin listed in kubejs.plugins.txt that adds event groups and bindings.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {
    default void registerEvents(EventGroupRegistry registry) {
    }

    default void registerBindings(BindingRegistry bindings) {
    }
}
