/*
 * Runs the market plugin's lifecycle: on enable it registers the market command and three event
 * listeners, loads messages, requires a Vault economy, connects to MySQL on a background thread,
 * restores the sell data from storage.db as JSON into SellManager, and starts a repeating
 * asynchronous save. The users map, keyed by player UUID, is the state that both the periodic save
 * and onDisable write out through Storage. On disable it saves users, closes the MySQL connection
 * and rewrites storage.db only if that file was read at start.
 */
package org.daldarel.market;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.daldarel.market.cmd.MarketCommand;
import org.daldarel.market.handler.ClickHandler;
import org.daldarel.market.handler.DataHandler;
import org.daldarel.market.handler.EditHandler;
import org.daldarel.market.handler.ExpireHandler;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.sql.MySQL;
import org.daldarel.market.sql.Storage;

public class Main extends JavaPlugin {

    /**
     * Set first in onEnable, before any command or listener is registered, so getInstance returns
     * this plugin whenever they run.
     */
    private static Main instance;
    /**
     * Per-player market data keyed by UUID; the 320-tick save and onDisable both iterate it and
     * pass each entry to Storage.savePlayer.
     */
    private final HashMap<UUID, MarketUser> users = new HashMap<>();

    private FileConfiguration messages;
    private FileConfiguration categories;

    private Economy econ;

    // MySQL
    private static MySQL mySQLConnection;

    // false until storage.db is read, so that a start that stops short writes no empty market over it
    private boolean storageLoaded;

    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        System.out.println("ON");

        this.getCommand("market").setExecutor(new MarketCommand());
        this.getServer().getPluginManager().registerEvents(new ClickHandler(), this);
        this.getServer().getPluginManager().registerEvents(new DataHandler(), this);
        this.getServer().getPluginManager().registerEvents(new EditHandler(), this);


        // A failure to copy or read messages.yml is only logged, so start-up continues and
        // messages stays null if the exception came before the assignment.
        try {
            this.saveMessages();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without Vault or a registered Economy provider the plugin disables itself and returns
        // before storageLoaded is set, so onDisable leaves storage.db untouched.
        if (!setupEconomy()) {
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // MySQL setup runs off the main thread; as a daemon thread it does not keep the JVM alive
        // on shutdown.
        Thread thread = new Thread(this::loadSQL);
        thread.setDaemon(true);
        thread.start();

        // With expiry enabled, ExpireHandler runs asynchronously every 20 ticks, about once a
        // second at the usual 20 ticks per second, starting at once.
        if(this.getConfig().getBoolean("settings.expire-items")){
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, new ExpireHandler(), 0, 20);
        }

        // load sell data
        File file = new File(this.getDataFolder(), "storage.db");
        // A missing storage.db is not an error: setAPI is not called and storageLoaded is still
        // set. An unreadable or malformed file disables the plugin and returns before
        // storageLoaded is set, so that file is not overwritten on disable.
        if(file.exists()){
            try {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] bytes = ByteStreams.toByteArray(inputStream);
                inputStream.close();

                SellManager manager = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), SellManager.class);

                SellManager.setAPI(manager);
            } catch (Exception e){
                e.printStackTrace();
                this.getServer().getPluginManager().disablePlugin(this);
                return;
            }
        }
        this.storageLoaded = true;

        // Every 320 ticks, about 16 seconds, the whole SellManager is written to storage.db and
        // each cached user is saved with the flag true, whereas onDisable passes false.
        new BukkitRunnable() {
            @Override
            public void run() {
                // save sell data
                File file = new File(Main.this.getDataFolder(), "storage.db");
                if(!file.exists()){
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    FileOutputStream out = new FileOutputStream(file);

                    // FileOutputStream truncates the file when opened, so each run replaces the
                    // previous JSON with the current SellManager in full.
                    out.write(new Gson().toJson(SellManager.getAPI()).getBytes(StandardCharsets.UTF_8));

                    out.close();
                } catch (Exception e){
                    e.printStackTrace();
                }

                for(Map.Entry<UUID, MarketUser> e : Main.this.users.entrySet()){
                    Storage.savePlayer(e.getKey().toString(), e.getValue(), true);
                }
            }
        }.runTaskTimerAsynchronously(this,0,320);
    }

    /**
     * Returns true only when the Vault plugin is present and a non-null Economy provider is
     * registered; that provider is kept in econ for getEcon.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }

        this.econ = rsp.getProvider();

        return this.econ != null;
    }

    /**
     * Saves every cached user with the flag false before the MySQL connection is closed below.
     */
    public void onDisable() {
        for(Map.Entry<UUID, MarketUser> e : this.users.entrySet()){
            Storage.savePlayer(e.getKey().toString(), e.getValue(), false);
        }

        if (mySQLConnection != null) mySQLConnection.closeConnection();

        // Still false here when the economy check or the storage.db read failed in onEnable.
        if (!this.storageLoaded) return;
        // save sell data
        File file = new File(this.getDataFolder(), "storage.db");
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file);

            out.write(new Gson().toJson(SellManager.getAPI()).getBytes(StandardCharsets.UTF_8));

            out.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the daemon thread from onEnable: builds the connection from the mysql.* config keys,
     * queues the table statement, opens the connection, then loads every player already online.
     */
    private void loadSQL() {
        mySQLConnection = new MySQL(this,
                this.getConfig().getString("mysql.host"),
                this.getConfig().getString("mysql.user"),
                this.getConfig().getString("mysql.password"),
                this.getConfig().getString("mysql.db"),
                this.getConfig().getInt("mysql.port"));

        // The table name comes from mysql.tablename, placed between backticks; each row holds a
        // user string of up to 50 characters and its JSON text under an auto-increment id.
        String statement = "CREATE TABLE IF NOT EXISTS `"+this.getConfig().getString("mysql.tablename")+"`" +
                " ( `id` INT NOT NULL AUTO_INCREMENT , " +
                "`user` VARCHAR(50) NOT NULL , " +
                "`json` LONGTEXT NOT NULL , " +
                "PRIMARY KEY (`id`));";

        mySQLConnection.addTableStatement(statement);
        mySQLConnection.openConnection();

        // Storage is constructed only after the connection is opened and before any online player
        // is loaded.
        new Storage(this.getConfig().getString("mysql.tablename"));

        // load all online players
        Bukkit.getOnlinePlayers().forEach(p -> Storage.loadUser(p.getUniqueId().toString(), true));
    }

    /**
     * Copies the bundled messages.yml into the data folder only when no file exists there, so
     * edits to an existing file are kept, then loads it into messages.
     */
    public void saveMessages() throws IOException {
        File file = new File(this.getDataFolder(), "messages.yml");

        if(!file.exists()){
            byte[] bytes = ByteStreams.toByteArray(this.getResource("messages.yml"));

            FileOutputStream out = new FileOutputStream(file);

            out.write(bytes);

            out.close();
        }

        messages = YamlConfiguration.loadConfiguration(file);
    }

    public void saveCategories() throws IOException {
        File file = new File(this.getDataFolder(), "categories.yml");

        if (!file.exists()) {
            byte[] bytes = ByteStreams.toByteArray(this.getResource("categories.yml"));

            FileOutputStream out = new FileOutputStream(file);

            out.write(bytes);

            out.close();
        }

        this.categories = YamlConfiguration.loadConfiguration(file);
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy, so changes made through it reach the periodic save and
     * onDisable.
     */
    public HashMap<UUID, MarketUser> getUsers() {
        return users;
    }

    public FileConfiguration getMessages(){
        return messages;
    }

    public static MySQL getMySQLConnection() {
        return mySQLConnection;
    }

    public Economy getEcon() {
        return econ;
    }
}
