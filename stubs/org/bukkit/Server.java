// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getVersion();
    Logger getLogger();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    BukkitScheduler getScheduler();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayerExact(String name);
    OfflinePlayer getOfflinePlayer(String name);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    PluginCommand getPluginCommand(String name);
}
