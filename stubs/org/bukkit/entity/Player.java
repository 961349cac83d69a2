// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean hasPermission(String name);
}
