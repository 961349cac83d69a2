/*
 * Callback that consumes a JDBC ResultSet and may throw SQLException.
 */
package org.daldarel.market.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SQLResult {

    void process(ResultSet resultSet) throws SQLException;
}
