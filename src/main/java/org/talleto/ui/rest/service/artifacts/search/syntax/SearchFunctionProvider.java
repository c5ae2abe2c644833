/*
 * Entry points for syntax search. Each method takes the parsed query, filters, row limit, state
 * and exact-match flag, and returns repositories, folders or files read through the given
 * JdbcHelper. Database failures surface as SQLException, and PostgresSearchFunctions implements it
 * by delegating to SyntaxSearchQueryUtils.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.sql.SQLException;
import java.util.List;

import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.jfrog.storage.JdbcHelper;

interface SearchFunctionProvider {

    List<Repository> queryRepositories(Query query, Filters filters, int limit,
                                       State state, boolean isExactMatch,
                                       JdbcHelper jdbcHelper) throws SQLException;

    List<Node> queryFolders(Query query, Filters filters, int limit,
                            State state, boolean isExactMatch,
                            JdbcHelper jdbcHelper) throws SQLException;

    List<Node> queryFiles(Query query, Filters filters, int limit,
                          State state, boolean isExactMatch,
                          JdbcHelper jdbcHelper) throws SQLException;

}
