package org.daldarel.market.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQLRunnable implements Runnable {

    private final Connection connection;
    private final SQL sql;
    private final SQLResult result;

    public SQLRunnable(Connection connection, SQL sql, SQLResult result) {
        this.connection = connection;
        this.sql = sql;
        this.result = result;
    }

    // one query and the work on its result at a time, so that a record read, changed and written back there is not overwritten by another such run
    @Override
    public void run() {
        // Locking the class object serializes every instance, whatever its connection, so a slow
        // process call holds up all other queries.
        synchronized (SQLRunnable.class) {
            try (PreparedStatement statement = SQLUpdateRunnable.prepare(this.connection, this.sql);
                 ResultSet resultSet = statement.executeQuery()) {
                this.result.process(resultSet);
            } catch (SQLException e) {
                // A failed query is only printed, and process is then never called.
                e.printStackTrace();
            }
        }
    }
}
