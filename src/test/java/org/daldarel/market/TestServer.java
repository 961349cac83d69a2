/*
 * Helpers for the tests. They start the server with the plug-in against a local MySQL database,
 * join players, poll for conditions, and run SQL or read player rows directly. Each SQL helper
 * opens its own JDBC connection and closes it after the call, apart from the plug-in's own
 * connection. start returns only once waitFor has seen the plug-in's connection and Storage's gson
 * set. join returns only once the player's user is loaded and awaitAsync has returned.
 */
package org.daldarel.market;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.daldarel.market.sql.Storage;

import standin.StandInServer;

/** Starts the stand-in server with the plug-in, against the MariaDB that .ci/run starts. */
final class TestServer {

    /**
     * The player table the tests drop, create, fill and read.
     */
    static final String TABLE = "market_users";

    private TestServer() {
    }

    /** An empty player table (then the given statements), the plug-in enabled and its MySQL connection open. */
    static StandInServer start(File serverDir, String... statements) throws Exception {
        // Dropping first wipes rows left by earlier test classes. The given statements then run in
        // order before the plug-in starts.
        sql("DROP TABLE IF EXISTS `" + TABLE + "`");
        for (String statement : statements) {
            sql(statement);
        }
        StandInServer server = StandInServer.start(serverDir);
        // Storage's private gson field is read by reflection. It is static, so get takes null, and
        // a non-null value is taken as the sign that storage is ready.
        Field gson = Storage.class.getDeclaredField("gson");
        gson.setAccessible(true);
        // start can return before the plug-in's MySQL connection is open, so the helper waits for
        // it.
        waitFor(() -> Main.getMySQLConnection() != null && Main.getMySQLConnection().getConnection() != null);
        waitFor(() -> {
            try {
                return gson.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return server;
    }

    /** A player joins and their MarketUser is loaded from MySQL. */
    static void join(StandInServer server, String name) {
        server.console("join " + name);
        UUID uuid = server.player(name).getUniqueId();
        waitFor(() -> Main.getInstance().getUsers().containsKey(uuid));
        // Once the user appears, awaitAsync lets pending asynchronous work finish before the test
        // reads the table.
        server.awaitAsync();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms. If the condition is still false after 40 seconds, an AssertionError
        // fails the test.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/market", "market", "market");
    }

    static void sql(String statement, Object... parameters) throws SQLException {
        try (Connection connection = connect(); PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameters are 1-based, so parameters[0] fills the first placeholder.
                prepared.setObject(i + 1, parameters[i]);
            }
            prepared.execute();
        }
    }

    /** The json column of each row of the player, in id order. */
    static List<String> rows(UUID user) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = connect();
             PreparedStatement prepared = connection.prepareStatement("SELECT `json` FROM `" + TABLE + "` WHERE `user` = ? ORDER BY `id`")) {
            prepared.setString(1, user.toString());
            try (ResultSet result = prepared.executeQuery()) {
                while (result.next()) {
                    rows.add(result.getString(1));
                }
            }
        }
        return rows;
    }
}
