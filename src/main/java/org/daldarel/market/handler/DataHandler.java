/*
 * Loads a player's market data from Storage by UUID string when they join, and saves their
 * in-memory MarketUser back when they quit. Both calls pass true as the final argument.
 */
package org.daldarel.market.handler;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.daldarel.market.Main;
import org.daldarel.market.sql.Storage;

public class DataHandler implements Listener {

    //load player data on join

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Storage.loadUser(e.getPlayer().getUniqueId().toString(), true);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Storage.savePlayer(e.getPlayer().getUniqueId().toString(), Main.getInstance().getUsers().get(e.getPlayer().getUniqueId()), true);
    }

}
