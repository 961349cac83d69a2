// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {
    int getTaskId();
    Plugin getOwner();
    boolean isCancelled();
    void cancel();
}
