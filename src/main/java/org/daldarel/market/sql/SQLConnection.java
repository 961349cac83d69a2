/*
 * Contract for a JDBC connection source that can be opened and closed.
 */
package org.daldarel.market.sql;

import java.sql.Connection;

public interface SQLConnection {

    Connection getConnection();

    void openConnection();

    void closeConnection();
}
