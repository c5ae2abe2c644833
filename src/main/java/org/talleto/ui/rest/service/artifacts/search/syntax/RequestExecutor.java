/*
 * Runs a prepared query through a JdbcHelper within a timeout and returns the results as a list of
 * T.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.sql.SQLException;
import java.util.List;

import org.jfrog.storage.JdbcHelper;

@FunctionalInterface
interface RequestExecutor<T> {
    List<T> execute(JdbcHelper jdbcHelper, PreparedQuery preparedQuery, int timeout) throws SQLException;
}
