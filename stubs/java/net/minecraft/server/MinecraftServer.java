// Stand-in for Minecraft's MinecraftServer: queues tasks given to execute, which the host runs on the next tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final List<Runnable> tasks = new ArrayList<>();

    public synchronized void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued so far; tasks they queue wait for the next call. */
    public void runTasks() {
        List<Runnable> batch;
        synchronized (this) {
            batch = new ArrayList<>(tasks);
            tasks.clear();
        }
        batch.forEach(Runnable::run);
    }
}
