// Stand-in server part: the scheduler, driven by ticks (20 a second).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class Scheduler implements BukkitScheduler {
    private final StandinServer server;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    Scheduler(StandinServer server) {
        this.server = server;
    }

    final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long next, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public void cancel() { cancelled = true; }

        void execute() {
            try {
                runnable.run();
            } catch (Throwable t) {
                server.severe("Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable r, long delay, long period) {
        if (plugin == null || !plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException for a disabled plug-in; this stub throws
            // IllegalArgumentException, so code catching the former finds no match.
            throw new IllegalArgumentException("Plugin attempted to register task while disabled");
        }
        Task t = new Task(nextId++, plugin, r, currentTick + Math.max(0, delay), period == 0 ? 1 : period);
        tasks.add(t);
        return t;
    }

    // Advances one tick and runs what is due, in order.
    public void tick() {
        List<Task> due;
        synchronized (this) {
            // The tick count moves only when tick() is called, never on a clock as on a Bukkit
            // server.
            currentTick++;
            due = new ArrayList<>();
            for (Task t : tasks) {
                if (!t.cancelled && t.next <= currentTick) {
                    due.add(t);
                }
            }
            due.sort(Comparator.comparingLong((Task t) -> t.next).thenComparingInt(t -> t.id));
        }
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            t.execute();
            synchronized (this) {
                if (t.period > 0 && !t.cancelled) {
                    t.next = currentTick + t.period;
                } else {
                    t.cancelled = t.cancelled || t.period <= 0;
                    tasks.remove(t);
                }
            }
        }
        synchronized (this) {
            tasks.removeIf(t -> t.cancelled);
        }
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1).id; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, period); }

    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : tasks) {
            if (t.owner == plugin) {
                t.cancelled = true;
            }
        }
    }
}
