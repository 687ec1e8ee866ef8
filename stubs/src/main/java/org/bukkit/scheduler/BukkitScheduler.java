// Stand-in for the server API's BukkitScheduler, written from MenuX's calls; not the real server API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Tasks run on the server thread; delays and periods are in ticks, 20 a second. Each call gives
 * the task's id.
 */
public interface BukkitScheduler {
    int runTaskLater(Plugin plugin, Runnable task, long delay);

    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    void cancelTask(int taskId);
}
