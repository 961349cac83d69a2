/*
 * Runs one update, built from an SQL pair, on the given connection. Any SQLException is printed
 * rather than thrown, so the task can run on a scheduler thread through MySQL.runUpdate. The
 * statement is closed by try-with-resources whether or not the update succeeds.
 */
package org.daldarel.market.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLUpdateRunnable implements Runnable {

    private final Connection connection;
    private final SQL sql;

    public SQLUpdateRunnable(Connection connection, SQL sql) {
        this.connection = connection;
        this.sql = sql;
    }

    @Override
    public void run() {
        try (PreparedStatement statement = prepare(this.connection, this.sql)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static PreparedStatement prepare(Connection connection, SQL sql) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql.getQuery());
        for (int i = 0; i < sql.getParameters().length; i++) {
            // JDBC numbers parameters from 1, so parameters[0] binds the first ?, and an empty
            // array binds nothing.
            statement.setObject(i + 1, sql.getParameters()[i]);
        }
        return statement;
    }
}
