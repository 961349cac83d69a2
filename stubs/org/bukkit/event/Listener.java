// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.event;

public interface Listener {
}
