// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player playerJoined) { super(playerJoined); }
}
