// Stand-in host to run Market without a server: the async scheduler (a tick is 50 ms).
package standin;

import java.util.Map;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

final class StandInScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger(), pending = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(8, r -> {
        Thread t = new Thread(r, "Scheduler Thread");
        t.setDaemon(true);
        return t;
    });

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return new Task(plugin, task, 0, 0); }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or less repeats every tick here; Bukkit also turns zero into one tick,
        // but runs a task with a negative period only once.
        return new Task(plugin, task, delay, Math.max(1, period));
    }

    public void cancelTasks(Plugin plugin) {
        for (Task t : tasks.values()) if (t.owner == plugin) t.cancel();
    }

    // waits, at most the given time, until no one-shot task is queued or running
    void awaitIdle(long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (pending.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // a task starts one tick after it is scheduled at the earliest; a one-shot task always runs (its body skipped once cancelled), so it is counted down exactly once
    private final class Task implements BukkitTask, Runnable {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Runnable body;
        final boolean once;
        volatile boolean cancelled;
        volatile Future<?> future;

        Task(Plugin owner, Runnable body, long delay, long period) {
            // Bukkit throws IllegalPluginAccessException here; this stub throws
            // IllegalStateException.
            if (!owner.isEnabled()) throw new IllegalStateException(owner.getName() + " registered a task while disabled");
            this.owner = owner;
            this.body = body;
            once = period == 0;
            tasks.put(id, this);
            if (once) pending.incrementAndGet();
            future = once ? pool.schedule(this, Math.max(1, delay) * 50, TimeUnit.MILLISECONDS)
                    : pool.scheduleAtFixedRate(this, Math.max(1, delay) * 50, period * 50, TimeUnit.MILLISECONDS);
        }

        public void run() {
            try {
                if (!cancelled) body.run();
            } catch (Throwable e) {
                owner.getLogger().log(Level.WARNING, "Task #" + id + " of " + owner.getName() + " generated an exception", e);
            } finally {
                if (once) {
                    tasks.remove(id);
                    pending.decrementAndGet();
                } else if (cancelled) {
                    cancel();
                }
            }
        }

        public void cancel() {
            cancelled = true;
            tasks.remove(id);
            if (!once && future != null) future.cancel(false);
        }
    }
}
