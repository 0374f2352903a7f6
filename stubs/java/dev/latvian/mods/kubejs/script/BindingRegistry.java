// Stand-in for KubeJS's BindingRegistry: the globals plugins expose to scripts, by name.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindingRegistry {
    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public void add(String name, Object value) {
        bindings.put(name, value);
    }

    /** Host side: what a script sees under {@code name}, or null. */
    public Object get(String name) {
        return bindings.get(name);
    }
}
