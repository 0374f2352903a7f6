// Stand-in for KubeJS's EventHandler: keeps script listeners and runs them, then afterPosted, when the event is posted.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class EventHandler {
    private static final Logger LOGGER = LogManager.getLogger("KubeJS");
    public final EventGroup group;
    public final String name;
    private final List<Consumer<KubeEvent>> listeners = new ArrayList<>();

    EventHandler(EventGroup group, String name) {
        this.group = group;
        this.name = name;
    }

    /** What a script's {@code Group.name(e => ...)} call does. */
    public void listen(Consumer<KubeEvent> listener) {
        listeners.add(listener);
    }

    /** Runs every listener in order; a failing one is logged, as a script error is, and the rest still run. */
    public EventResult post(KubeEvent event) {
        EventResult result = EventResult.PASS;
        for (Consumer<KubeEvent> listener : listeners) {
            try {
                listener.accept(event);
            } catch (RuntimeException e) {
                LOGGER.error("Error in {}.{}", group.name, name, e);
                result = EventResult.ERROR;
            }
        }
        event.afterPosted(result);
        return result;
    }
}
