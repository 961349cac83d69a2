// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private volatile FileConfiguration config;
    private volatile boolean enabled;

    // the stand-in's loader names the plug-in before enabling it
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    @Override public void onEnable() {}
    @Override public void onDisable() {}
    @Override public final boolean isEnabled() { return enabled; }
    @Override public String getName() { return name; }
    @Override public Server getServer() { return server; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return Logger.getLogger(name); }
    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    public PluginCommand getCommand(String name) {
        // Bukkit lower-cases the name and also tries the plugin-prefixed form; this stub looks the
        // name up exactly as given.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            // A missing bundled config.yml is skipped silently here; Bukkit's saveResource throws
            // IllegalArgumentException.
            if (in != null && (dataFolder.isDirectory() || dataFolder.mkdirs())) Files.copy(in, file.toPath());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    // the file in the data folder, with the jar's config.yml as defaults
    public void reloadConfig() {
        FileConfiguration c = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream in = getResource("config.yml");
        if (in != null) c.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
        config = c;
    }
}
