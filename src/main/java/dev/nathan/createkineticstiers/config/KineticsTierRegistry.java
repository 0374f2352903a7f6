/*
 * Keeps tier definitions in a static map keyed by id, iterated in first-registration order.
 * register ignores null definitions and null or blank ids; a repeated id replaces the stored
 * definition but keeps its original position. all returns a read-only view that reflects later
 * changes.
 */
package dev.nathan.createkineticstiers.config;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** In-memory kinetic tier definitions, keyed by id. */
public final class KineticsTierRegistry {

    private static final Map<String, KineticsTierDefinition> TIERS = new LinkedHashMap<>();

    private KineticsTierRegistry() {}

    public static void register(KineticsTierDefinition definition) {
        if (definition == null || definition.id() == null || definition.id().isBlank()) return;
        TIERS.put(definition.id(), definition);
    }

    public static KineticsTierDefinition get(String id) {
        return TIERS.get(id);
    }

    public static Collection<KineticsTierDefinition> all() {
        return Collections.unmodifiableCollection(TIERS.values());
    }

    public static void clear() {
        TIERS.clear();
    }
}
