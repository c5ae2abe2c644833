// Stand-in for the product core: raw JDBC access on the current (transaction's) connection.
package org.jfrog.storage;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Component;

import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@Component
public class JdbcHelper {
    private final DataSource dataSource;

    public JdbcHelper(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Runs a select with the given parameters. Closing the result set closes its statement; the connection
     * is the one bound to the current transaction, which callers are expected to run in.
     */
    public ResultSet executeSelect(QueryControls controls, String query, Object... params) throws SQLException {
        Connection connection = DataSourceUtils.getConnection(dataSource);
        PreparedStatement statement = connection.prepareStatement(query);
        try {
            if (controls != null && controls.getQueryTimeout() > 0) {
                statement.setQueryTimeout(controls.getQueryTimeout());
            }
            for (int i = 0; params != null && i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
    }

    public int executeUpdate(String query) throws SQLException {
        Connection connection = DataSourceUtils.getConnection(dataSource);
        try (Statement statement = connection.createStatement()) {
            return statement.executeUpdate(query);
        } finally {
            DataSourceUtils.releaseConnection(connection, dataSource);
        }
    }

    /** The query with each '?' replaced by its parameter, for logging. */
    public static String resolveQuery(String query, Object[] params) {
        StringBuilder sb = new StringBuilder();
        int p = 0;
        for (char c : query.toCharArray()) {
            if (c == '?' && params != null && p < params.length) {
                Object param = params[p++];
                sb.append(param instanceof String ? "'" + param + "'" : String.valueOf(param));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
