/*
 * Assembles a SELECT over nodes_view for one node type. Callers add condition fragments and
 * optional repository filters, then build returns a PreparedQuery of select, from, where, base
 * condition, added conditions, order by and limit. When the filters need repository data, the view
 * is aliased and joined to repository_config, and every column is qualified. noConditions tells
 * callers whether running the query is worthwhile.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.ArrayList;
import java.util.List;

import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;

class SyntaxSearchQueryBuilder {

    private final Filters filters;
    private final int nodeType;
    /**
     * Fixed at construction from SyntaxSearchQueryUtils.hasRepositoryFilters; it sets the alias
     * prefix used by the select, where and order by so they all match the join.
     */
    private final boolean needsJoin;
    private final boolean autoComplete;
    /**
     * build places these right after the base condition with only a line break between them, so
     * each must start with its own connective; addRepositoryFilters prefixes "and" to the
     * repository-type filter for this reason.
     */
    private final List<SqlFragment> conditions = new ArrayList<>();

    private boolean noNeedToQuery = false;

    private static final String SIMPLE_TABLE = "nodes_view";
    private static final String ALIASED_TABLE = SIMPLE_TABLE + " n";
    /**
     * Matches node repo names to the key with "-cache" appended when rc.type is remote, and to the
     * bare key otherwise.
     */
    private static final String JOIN_CLAUSE = " JOIN repository_config rc ON \n     n.repo = CASE \n         WHEN rc.type = 'remote' THEN rc.repository_key || '-cache'\n         ELSE rc.repository_key\n     END\n ";

    SyntaxSearchQueryBuilder(Filters filters, int nodeType) {
        this(filters, nodeType, false);
    }

    SyntaxSearchQueryBuilder(Filters filters, int nodeType, boolean autoComplete) {
        this.filters = filters;
        this.nodeType = nodeType;
        this.needsJoin = SyntaxSearchQueryUtils.hasRepositoryFilters(filters);
        this.autoComplete = autoComplete;

    }

    public SyntaxSearchQueryBuilder addCondition(SqlFragment condition) {
        // Empty fragments are skipped here so they don't count toward noConditions.
        if(condition.isEmpty()) {
            return this;
        }

        conditions.add(condition);
        return this;
    }

    public boolean noConditions() {
        return noNeedToQuery || conditions.isEmpty();
    }

    /**
     * With null filters nothing is added; otherwise each filter is appended only when non-empty,
     * bypassing addCondition.
     */
    public void addRepositoryFilters() {
        if (filters != null) {
            SqlFragment repoTypeFilter = SyntaxSearchQueryUtils.createRepositoryTypeFilter(filters.repositoryTypes());
            SqlFragment pkgTypeFilter = SyntaxSearchQueryUtils.createPackageTypeFilter(filters.packageTypes());

            if (repoTypeFilter.isNotEmpty()) {
                conditions.add(SqlFragment.formatted("and %s", List.of(repoTypeFilter)));
            }

            if (pkgTypeFilter.isNotEmpty()) {
                conditions.add(pkgTypeFilter);
            }
        }
    }

    public PreparedQuery build(int limit) {
        SqlFragment selectColumns = SqlFragment.formatted("select %s", List.of(buildSelectColumns()));
        SqlFragment fromClause = SqlFragment.formatted("from %s", List.of(buildFromClause()));

        SqlFragment baseCondition = getBaseCondition();

        SqlFragment orderByClause = buildOrderByClause();

        // The limit is bound as a parameter, and as the last fragment its value is always the last
        // entry of getParams.
        SqlFragment limitClause = SqlFragment.of("limit ?", List.of(limit));

        PreparedQuery preparedQuery = new PreparedQuery();
        preparedQuery.add(selectColumns);
        preparedQuery.add(fromClause);
        // The base condition is never empty, so the where keyword always has something to follow
        // it, even with no added conditions.
        preparedQuery.add("where");
        preparedQuery.add(baseCondition);
        preparedQuery.addAll(conditions);
        preparedQuery.add(orderByClause);
        preparedQuery.add(limitClause);

        return preparedQuery;
    }

    /**
     * Marks this query builder as "needs no query" state.
     * <p>
     * When activated:
     * <ul>
     *   <li>The {@link #noConditions()} method will return {@code true}</li>
     *   <li>Since {@code noConditions()} always returns true, query execution can be skipped</li>
     * </ul>
     */
    public void setNoNeedToQuery() {
        this.noNeedToQuery = true;
    }

    private SqlFragment buildFromClause() {
        if (needsJoin) {
            return SqlFragment.of(ALIASED_TABLE + "\n" + JOIN_CLAUSE);
        } else {
            return SqlFragment.of(SIMPLE_TABLE);
        }
    }

    private SqlFragment buildSelectColumns() {
        if (needsJoin) {
            return SqlFragment.of("n.node_id, n.repo, n.node_path, n.node_name, n.bin_length, n.modified, n.created");
        } else {
            return SqlFragment.of("node_id, repo, node_path, node_name, bin_length, modified, created");
        }
    }

    /**
     * SQL ordering rules:
     *
     * 1. Auto-complete searches skip ORDER BY entirely.
     *
     * 2. When joining tables, column names are qualified (n.modified, n.node_id)
     *    to prevent "ambiguous column" errors.
     *
     * 3. Without a join, unqualified column names (modified, node_id) are used.
     */
    private SqlFragment buildOrderByClause() {
        if (autoComplete) {
            return SqlFragment.EMPTY;
        }

        if (needsJoin) {
            return SqlFragment.of("order by n.modified desc, n.node_id desc");
        } else {
            return SqlFragment.of("order by modified desc, node_id desc");
        }
    }

    private SqlFragment getBaseCondition() {
        String prefix = needsJoin ? "n." : "";
        // Folders also require depth above zero; with a join this yields n.repo <> 'auto-trashcan'
        // and n.node_type = <type> and n.depth > 0. nodeType is written into the text rather than
        // bound as a parameter.
        String depthCondition = (nodeType == SyntaxSearchQueryUtils.FOLDER_NODE_TYPE) ? "\n    and " + prefix + "depth > 0" : "";

        return SqlFragment.of(prefix + "repo <> 'auto-trashcan'\n    and " +
                prefix + "node_type = " + nodeType + depthCondition);
    }
}
