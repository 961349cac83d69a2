// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
