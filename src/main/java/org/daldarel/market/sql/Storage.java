package org.daldarel.market.sql;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.UUID;

import org.daldarel.market.Main;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;

public class Storage {

    /**
     * Both are set only by the constructor, so a Storage must be built before any static method
     * runs.
     */
    private static String tableName;
    private static Gson gson;
    /**
     * Read once at class initialization, so Main's connection must exist before Storage is first
     * used.
     */
    private static MySQL mySQLConnection = Main.getMySQLConnection();

    /**
     * Instantiates a new Storage.
     *
     * @param table the default table name
     */
    public Storage(String table) {
        tableName = table;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets maps with non-string keys serialize as key-value arrays.
        gsonBuilder.enableComplexMapKeySerialization();

        gson = gsonBuilder.create();
    }

    /**
     * Load player json in a MarketUser class.
     *
     * @param uuid the uuid
     * @param async the asynchronously
     */
    public static void loadUser(String uuid, boolean async) {
        UUID uuidUser = UUID.fromString(uuid);
        mySQLConnection.runSQL(new SQLRunnable(mySQLConnection.getConnection(), new SQL("SELECT * FROM `" + tableName + "` WHERE `user` = ?", new Object[] {uuid}), result -> {
            if(result.next()) {
                String json = result.getString("json");
                MarketUser user = gson.fromJson(json, MarketUser.class);
                Main.getInstance().getUsers().put(uuidUser, user);
                System.out.println("Loading user data..." + uuid);

                // Keeps only ids still in SellManager. Listings must therefore be loaded before
                // users, or every id is dropped.
                Iterator<UUID> uuidIterator = user.getSellingItems().iterator();

                while (uuidIterator.hasNext()) {
                    UUID item = uuidIterator.next();
                    if (!SellManager.getAPI().getItems().containsKey(item))
                        uuidIterator.remove();
                }
            } else {
                // No row yet: cache an empty user and insert its JSON.
                MarketUser user = new MarketUser(uuidUser);
                Main.getInstance().getUsers().put(uuidUser, user);
                registerPlayer(uuid, gson.toJson(user), true);
            }
        }), async);
    }

    /**
     * Remove item from user sales and put in expired list, of the loaded user if there is one.
     *
     * @param uuid the uuid
     * @param async the asynchronously
     * @param item the expired item
     */
    public static void removeItemFromUser(String uuid, boolean async, MarketItem item) {
        mySQLConnection.runSQL(new SQLRunnable(mySQLConnection.getConnection(), new SQL("SELECT * FROM `" + tableName + "` WHERE `user` = ?", new Object[] {uuid}), result -> {
            if(result.next()) {
                String json = result.getString("json");
                // The cached user wins over the stored JSON, so a loaded player's live object is
                // changed. The JSON is still parsed every time.
                MarketUser user = Main.getInstance().getUsers().getOrDefault(UUID.fromString(uuid), gson.fromJson(json, MarketUser.class));
                user.getExpired().add(item);
                user.getSellingItems().remove(item.getItemUUID());
                // Saved synchronously inside the callback, whatever the async flag.
                savePlayer(uuid, user, false);
            }
        }), async);
    }

    /**
     * Register player at MySQL database.
     *
     * @param user the player user
     * @param json the default json
     * @param asynchronously makes the operation asynchronously
     */
    public static void registerPlayer(String user, String json, boolean asynchronously) {
        mySQLConnection.runUpdate(
                new SQLUpdateRunnable(mySQLConnection.getConnection(),
                        new SQL("INSERT INTO `" + tableName + "` (`user`, `json`) VALUES (?,?)",
                                new Object[] {user, json})),
                asynchronously);
    }

    /**
     * Update player at MySQL database.
     *
     * @param user the player user
     * @param json the object to serialize to json and store
     * @param asynchronously makes the operation asynchronously
     */
    public static void savePlayer(String user, Object json, boolean asynchronously) {
        // Serializes the object here. Parameters follow the placeholders: json first, then user.
        mySQLConnection.runUpdate(
                new SQLUpdateRunnable(mySQLConnection.getConnection(),
                        new SQL("UPDATE `" + tableName + "` SET `json` = ? WHERE `user` = ?;",
                                new Object[] {gson.toJson(json), user})),
                asynchronously);
    }
}
