// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
