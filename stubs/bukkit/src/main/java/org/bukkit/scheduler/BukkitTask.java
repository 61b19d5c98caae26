// Stand-in for the game API (org.bukkit): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
