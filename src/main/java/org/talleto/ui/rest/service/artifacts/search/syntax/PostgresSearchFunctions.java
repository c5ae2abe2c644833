/*
 * Search provider that forwards each call to SyntaxSearchQueryUtils with every argument unchanged,
 * adding the row mapper for the result type: getRepositories for repositories and getNodes for
 * folders and files. It has no fields, so what it returns depends only on its arguments and those
 * utility methods.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.sql.SQLException;
import java.util.List;

import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.jfrog.storage.JdbcHelper;
import org.springframework.stereotype.Component;

@Component
class PostgresSearchFunctions implements SearchFunctionProvider {

    @Override
    public List<Repository> queryRepositories(Query query, Filters filters, int limit, State state,
                                              boolean isExactMatch, JdbcHelper jdbcHelper) throws SQLException {
        return SyntaxSearchQueryUtils.queryRepositories(query, filters, limit, state, isExactMatch, jdbcHelper,
                SyntaxSearchQueryUtils::getRepositories);
    }

    @Override
    public List<Node> queryFolders(Query query, Filters filters, int limit, State state,
                                   boolean isExactMatch, JdbcHelper jdbcHelper) throws SQLException {
        // Folders and files share the Node row type and mapper; they differ only in the utility
        // method that builds their query.
        return SyntaxSearchQueryUtils.queryPaths(query, filters, limit, state, isExactMatch, jdbcHelper,
                SyntaxSearchQueryUtils::getNodes);
    }

    @Override
    public List<Node> queryFiles(Query query, Filters filters, int limit, State state,
                                 boolean isExactMatch, JdbcHelper jdbcHelper) throws SQLException {
        return SyntaxSearchQueryUtils.queryFiles(query, filters, limit, state, isExactMatch, jdbcHelper,
                SyntaxSearchQueryUtils::getNodes);
    }

}
