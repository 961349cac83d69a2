/*
 * Pairs a query with the values that SQLUpdateRunnable binds, in order, to its placeholders.
 */
package org.daldarel.market.sql;

public class SQL {

    private final String query;
    private final Object[] parameters;

    public SQL(String query, Object[] parameters) {
        this.query = query;
        this.parameters = parameters;
    }

    public String getQuery() {
        return query;
    }

    public Object[] getParameters() {
        return parameters;
    }
}
