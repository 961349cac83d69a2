/*
 * Keeps MySQL connection settings and a queue of table statements. openConnection opens a JDBC
 * connection, runs every queued statement on it in the order added, and only then stores it, so
 * addTableStatement must be called before openConnection for a statement to run. runSQL and
 * runUpdate run a task on a Bukkit async scheduler thread when async is true, or at once on the
 * calling thread otherwise.
 */
package org.daldarel.market.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.daldarel.market.Main;

public class MySQL implements SQLConnection {

    private final Main plugin;
    private final String host;
    private final String user;
    private final String password;
    private final String database;
    private final int port;
    private final List<String> tableStatements = new ArrayList<>();

    private Connection connection;

    public MySQL(Main plugin, String host, String user, String password, String database, int port) {
        this.plugin = plugin;
        this.host = host;
        this.user = user;
        this.password = password;
        this.database = database;
        this.port = port;
    }

    public void addTableStatement(String statement) {
        this.tableStatements.add(statement);
    }

    @Override
    public void openConnection() {
        try {
            Connection connection = DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database, this.user, this.password);
            try (Statement statement = connection.createStatement()) {
                for (String table : this.tableStatements) {
                    statement.execute(table);
                }
            }
            // Reached only when every table statement has succeeded. On an SQLException the field
            // keeps its earlier value, which is null before the first successful open.
            this.connection = connection;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeConnection() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Connection getConnection() {
        return this.connection;
    }

    public void runSQL(SQLRunnable runnable, boolean async) {
        run(runnable, async);
    }

    public void runUpdate(SQLUpdateRunnable runnable, boolean async) {
        run(runnable, async);
    }

    private void run(Runnable runnable, boolean async) {
        // With async true this returns before the task has run, so its results must not be read
        // right after the call.
        if (async) {
            Bukkit.getScheduler().runTaskAsynchronously(this.plugin, runnable);
        } else {
            runnable.run();
        }
    }
}
