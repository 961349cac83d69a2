// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();
    File getDataFolder();
    FileConfiguration getConfig();
    Server getServer();
    boolean isEnabled();
    Logger getLogger();
    void onEnable();
    void onDisable();
}
