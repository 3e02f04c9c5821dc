// Stand-in for the Bukkit API (stubs/): sync tasks run in order on the server's main thread, async ones
// on threads of their own; one tick is 50 ms. A task that throws is logged, and a repeating one goes on.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final long TICK_MILLIS = 50;

    private final ScheduledExecutorService mainThread =
            Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "Server thread"));
    private final ScheduledExecutorService asyncThreads = Executors.newScheduledThreadPool(4);
    private final AtomicInteger taskIds = new AtomicInteger();
    private final Logger logger;

    public BukkitScheduler(Logger logger) {
        this.logger = logger;
    }

    private Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task threw " + t, t);
            }
        };
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        mainThread.schedule(logged(task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
        // Unlike Bukkit, this id is linked to no task.
        return taskIds.incrementAndGet();
    }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A period below one throws IllegalArgumentException here, while Bukkit repeats a zero
        // period every tick and runs a negative one once.
        asyncThreads.scheduleAtFixedRate(logged(task), delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
        return taskIds.incrementAndGet();
    }

    /** Runs the task on the main thread and waits until it is done. */
    public void runOnMainThread(Runnable task) throws Exception {
        mainThread.submit(task).get();
    }
}
