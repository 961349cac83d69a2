// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    Location getLocation();
    World getWorld();
    UUID getUniqueId();
}
