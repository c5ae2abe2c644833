/*
 * Builds parameterized SQL fragments for the syntax search over repositories and artifact nodes,
 * then runs the finished queries and maps their rows. Search terms are split on whitespace and
 * separator characters into PostgreSQL full-text queries against ts_vector columns, and words with
 * special characters also get escaped ILIKE patterns; the two are ANDed together. User text always
 * goes into bind parameters, while column names and table prefixes are concatenated into the
 * templates. queryRepositories writes its statement directly against repos_view. queryPaths and
 * queryFiles feed conditions into a SyntaxSearchQueryBuilder in a fixed order: common conditions,
 * type-specific conditions, repository filters, then the pagination condition. Row mapping goes
 * through executeQuery, which handles the timeout SQLState.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import com.amazonaws.util.CollectionUtils;
import com.google.common.annotations.VisibleForTesting;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.checksum.ChecksumType;
import org.talleto.common.repo.PackageType;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.RepositoryType;
import org.talleto.ui.rest.model.artifacts.search.syntax.DateRange;
import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.talleto.ui.rest.model.artifacts.search.syntax.Type;
import org.talleto.util.RepoPathUtils;
import org.jfrog.storage.JdbcHelper;
import org.jfrog.storage.QueryControls;

@Slf4j
@UtilityClass
final class SyntaxSearchQueryUtils {

    /**
     * Every entry is a prefix of "-cache", so a repository term typed part way, such as "libs-ca",
     * is still recognized as a cache key and also matched against its base key by
     * createExactRepoMatchesForCachePrefix.
     */
    private static final String[] CACHE_SUFFIXES = {"-", "-c", "-ca", "-cac", "-cach", "-cache"};
    /**
     * The two node type codes are handed to the SyntaxSearchQueryBuilder constructor, one by
     * queryPaths and one by queryFiles.
     */
    static final int FOLDER_NODE_TYPE = 0;
    private static final int FILE_NODE_TYPE = 1;
    /**
     * SQLState compared in handleSqlException; a matching exception is logged as a timeout and
     * swallowed rather than rethrown.
     */
    public static final String TIMEOUT_STATE = "57014";
    private static final String COLUMN_MODIFIED = "modified";
    private static final String COLUMN_CREATED = "created";
    private static final String AND_SEPARATOR = " and ";
    /**
     * Matches a run of slashes at either end only, so "//a/b//" becomes "a/b" while the inner
     * slash stays.
     */
    final static Pattern SLASH_TRIM_PATTERN = Pattern.compile("(^/+)|(/+$)");
    /**
     * Characters treated as word separators for full-text queries; '.' is deliberately absent here
     * and is added separately in hasSpecialCharacters, so dotted names such as "app.jar" stay one
     * FTS token.
     */
    final static Set<Character> SEPARATOR_CHARACTERS = Set.of(
            ',', ':', ';', '!', '?', '\'', '"', '`',
            '(', ')', '[', ']', '{', '}', '<', '>',
            '+', '-', '*', '/', '=', '%', '&', '|', '^', '~',
            '#', '@', '_', '$'
    );
    /**
     * Each character is quoted and the set is wrapped as one character class with "+", so a run
     * such as "-_" splits as a single boundary.
     */
    final static String SEPARATOR_REGEX = SEPARATOR_CHARACTERS.stream()
            .map(String::valueOf)
            .map(Pattern::quote)
            .collect(Collectors.joining("", "[", "]+"));

    final static Pattern SEPARATOR_PATTERN = Pattern.compile(SEPARATOR_REGEX);

    /**
     * text is the pattern to bind and escapeClause is either empty or " ESCAPE '^'", which callers
     * append right after the "?" placeholder.
     */
    record EscapedText(String text, String escapeClause) {}

    /**
     * A row mapper that may throw SQLException, which java.util.function.Function cannot declare.
     */
    @FunctionalInterface
    interface ResultSetRowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    /**
     * StringUtils.split with no separator splits on whitespace and drops empty tokens, so "  a   b
     * " gives ["a", "b"].
     */
    private static List<String> split(String term) {
        return List.of(StringUtils.split(term));
    }


    /**
     * Example: "libs-release-ca" gives parts [libs, release, ca] and FTS query "libs & release &
     * ca:*"; the '-' adds repository_key ilike '%libs-release-ca%'; the "-ca" suffix adds
     * repository_key = 'libs-release'. The result is "and ((fts and ilike) or (repository_key =
     * ?))". Special-character and cache checks use the whitespace tokens, not the separator-split
     * parts.
     */
    static SqlFragment createReposCondition(String term, boolean isExactMatch) {
        List<String> terms = split(term);
        List<String> parts = terms.stream()
                .flatMap(SEPARATOR_PATTERN::splitAsStream)
                .filter(p -> !p.isEmpty())
                .toList();

        String ftsCondition = createFtsCondition(parts, isExactMatch);
        SqlFragment specialCharsCondition = createRepoSpecialCharsIlikeConditions(terms, isExactMatch);
        SqlFragment cacheRepoExactMatch = createExactRepoMatchesForCachePrefix(terms);

        SqlFragment ftsWithIlike = buildRepoFtsCondition(ftsCondition, specialCharsCondition);

        if (cacheRepoExactMatch.isNotEmpty()) {
            return SqlFragment.formatted("and ((%s) or (%s))",
                    List.of(ftsWithIlike, cacheRepoExactMatch));
        }

        return SqlFragment.formatted("and (%s)", List.of(ftsWithIlike));
    }

    /**
     * Full-text match on the repository key vector, with the ILIKE conditions ANDed on only when
     * at least one word had special characters.
     */
    private static SqlFragment buildRepoFtsCondition(String ftsQuery, SqlFragment ilikeCondition) {
        SqlFragment ftsCondition = SqlFragment.of("repo_ts_vector @@ to_tsquery('simple', ?)", List.of(ftsQuery));
        List<SqlFragment> fragments = ilikeCondition.isEmpty()
                ? List.of(ftsCondition)
                : List.of(ftsCondition, ilikeCondition);
        return SqlFragment.join(fragments, AND_SEPARATOR);
    }

    /**
     * Each word ending in a cache suffix contributes an exact key match on its base key; the
     * matches are ORed because any one of them may name the repository.
     */
    private static SqlFragment createExactRepoMatchesForCachePrefix(List<String> terms) {
        List<SqlFragment> fragments = terms.stream()
                .filter(SyntaxSearchQueryUtils::endsWithCachePrefix)
                .map(SyntaxSearchQueryUtils::extractBaseRepoCondition)
                .filter(SqlFragment::isNotEmpty)
                .toList();
        return SqlFragment.join(fragments, " or ");
    }

    private static boolean endsWithCachePrefix(String term) {
        String lowerTerm = term.toLowerCase();
        return Stream.of(CACHE_SUFFIXES).anyMatch(lowerTerm::endsWith);
    }

    /**
     * Cuts at the last hyphen, so "a-b-cache" gives "a-b". A term whose only hyphen is at index 0,
     * such as "-cache", yields no condition and is filtered out by the caller.
     */
    private static SqlFragment extractBaseRepoCondition(String term) {
        int lastHyphen = term.lastIndexOf('-');
        if (lastHyphen > 0) {
            return SqlFragment.of("repository_key = ?", List.of(term.substring(0, lastHyphen)));
        }
        return SqlFragment.EMPTY;
    }

    /**
     * Exact repository matching compares the whole term, after RepoPathUtils.removeDashCache, with
     * a single equality.
     */
    private static SqlFragment createExactRepoMatch(String term) {
        String repoKey = RepoPathUtils.removeDashCache(term);
        return SqlFragment.of("and (repository_key = ?)", List.of(repoKey));
    }

    /**
     * The term is split on whitespace and each token must equal the repo column; tokens are ORed,
     * e.g. "a b" gives "and (repo=? or repo=?)".
     */
    static SqlFragment createReposConditionForNodesTable(String term, String tablePrefix) {
        List<String> terms = split(term);
        List<SqlFragment> fragments = terms.stream()
                .map(t -> SqlFragment.of(tablePrefix + "repo=?", List.of(t)))
                .toList();
        SqlFragment joinedWithOr = SqlFragment.join(fragments, " or ");
        return SqlFragment.formatted("and (%s)", List.of(joinedWithOr));
    }

    /**
     * Unlike the method above, the term is not split, so "a b" is compared as one key.
     */
    static SqlFragment createExactReposConditionForNodesTable(String term, String tablePrefix) {
        return SqlFragment.of("and (" + tablePrefix + "repo=?)", List.of(term));
    }

    /**
     * Repos are cast to Object so the list holds the element type SqlFragment.list is given
     * elsewhere in this class.
     */
    static SqlFragment createPermittedReposConditionForNodesTable(List<String> permittedRepos, String tablePrefix) {
        SqlFragment repositoriesList = SqlFragment.list(permittedRepos.stream().map(repo -> (Object) repo).toList());
        return SqlFragment.formatted("and (" + tablePrefix + "repo IN (%s)) ", List.of(repositoriesList));
    }

    /**
     * Keyset pagination: the row-value comparison returns rows strictly after the last one sent,
     * matching the "modified desc, id desc" ordering. A null state means the first page and STOP
     * adds no condition.
     */
    static SqlFragment createStateCondition(State state, String tablePrefix) {
        return switch (state) {
            case null -> SqlFragment.EMPTY;
            case State s when s.type() == Type.STOP -> SqlFragment.EMPTY;
            // Repository pages use repository_key as the tie-breaker, so the state id is bound as
            // a string.
            case State s when s.type() == Type.REPO -> SqlFragment.of(
                    "and (" + tablePrefix + COLUMN_MODIFIED + ", repository_key) < (?, ?)",
                    List.of(s.modified(), s.id())
            );
            // Node pages tie-break on node_id; the state id must parse as a long or Long.valueOf
            // throws NumberFormatException.
            case State s -> SqlFragment.of(
                    "and (" + tablePrefix + COLUMN_MODIFIED + ", " + tablePrefix + "node_id) < (?, ?)",
                    List.of(s.modified(), Long.valueOf(s.id()))
            );
        };
    }

    /**
     * Same condition as createPathCondition with an "and " prefix and a trailing space so later
     * fragments can follow.
     */
    static SqlFragment createPathsCondition(String term, String tablePrefix) {
        return SqlFragment.formatted("and %s ", List.of(createPathCondition(term, tablePrefix)));
    }

    /**
     * Matches the folder itself or anything directly or deeply below it: "a/b" gives node_path =
     * 'a/b' or node_path like 'a/b/%'. Exact escaping keeps '*' literal, and the equality binds
     * the raw term while the LIKE binds the escaped one.
     */
    static SqlFragment createChildrenPathsCondition(String term, String tablePrefix) {
        String columnName = tablePrefix + "node_path";
        EscapedText escaped = escapeForIlike(term, true);
        String template = "and (%s = ? or %s like ?%s)".formatted(columnName, columnName, escaped.escapeClause);
        return SqlFragment.of(template, List.of(term, escaped.text + "/%"));
    }

    /**
     * Null only comes back from stripSlashes for a null term. A term made only of slashes strips
     * to "" and gives the pattern '%%'.
     */
    static SqlFragment createPathCondition(String term, String tablePrefix) {
        String stripped = stripSlashes(term);
        if (stripped == null) {
            return SqlFragment.EMPTY;
        }

        // The trailing slash is restored so "a/b/" keeps matching only paths where "a/b" is
        // followed by a further segment.
        SqlFragment fullPathCondition = createFullPathIlikeConditionsForFolder(
                List.of(preserveTrailingSlash(term, stripped)), tablePrefix);

        // With an inner slash, "/a/b/" also yields the FTS query "a & b:*" over the path segments,
        // ANDed with the ILIKE on node_path || '/' || node_name.
        if (stripped.contains("/")) {
            SqlFragment ftsCondition = createPathsFtsCondition(
                    createPathsFtsQuery(List.of(stripped), false), tablePrefix);
            List<SqlFragment> fragments = Stream.of(ftsCondition, fullPathCondition)
                    .filter(s -> !s.isEmpty())
                    .toList();
            return SqlFragment.join(fragments, AND_SEPARATOR);
        }

        // A single segment has no useful FTS split, so only the parenthesized ILIKE is used.
        return SqlFragment.formatted("(%s)", List.of(fullPathCondition));
    }

    private static String preserveTrailingSlash(String original, String stripped) {
        return original.endsWith("/") && !stripped.isEmpty() ? stripped + "/" : stripped;
    }

    /**
     * The whole term is one word, not split on whitespace, so a folder containing spaces is
     * searched as one string; its ILIKE runs over repo, path and name together.
     */
    static SqlFragment createPathsConditionForFile(String term, String tablePrefix) {
        List<String> words = List.of(term);

        SqlFragment ftsCondition = createPathsFtsCondition(createPathsFtsQuery(words, false), tablePrefix);
        SqlFragment specialCharsCondition = createSpecialCharsIlikeConditions(words, tablePrefix);

        SqlFragment combined = SqlFragment.join(
                Stream.of(ftsCondition, specialCharsCondition)
                        .filter(s -> !s.isEmpty())
                        .toList(),
                AND_SEPARATOR
        );
        return SqlFragment.formatted("and %s", List.of(combined));
    }

    /**
     * The 'simple' configuration applies no stemming or stop words, so tokens are matched as
     * typed, with ":*" giving prefix matches.
     */
    static SqlFragment createPathsFtsCondition(String query, String tablePrefix) {
        return SqlFragment.of(tablePrefix + "node_ts_vector @@ to_tsquery('simple', ?)", List.of(query));
    }

    /**
     * Null in, null out; callers rely on this to detect a missing term.
     */
    static String stripSlashes(String text) {
        if (text == null) {
            return null;
        }
        return SLASH_TRIM_PATTERN.matcher(text).replaceAll("");
    }

    static SqlFragment createPathsConditionForText(String text, String tablePrefix) {
        return createTextCondition(text, tablePrefix, false);
    }

    static SqlFragment createFilesConditionForText(String text, String tablePrefix) {
        return createTextCondition(text, tablePrefix, true);
    }

    /**
     * Words come from whitespace splitting; the FTS part is dropped when every word is only
     * separators, and the whole result is empty when neither part survives. Path and file variants
     * differ only in the trailing space after the closing parenthesis.
     */
    private static SqlFragment createTextCondition(String text, String tablePrefix, boolean withTrailingSpace) {
        List<String> words = split(text);

        SqlFragment ftsCondition = SqlFragment.EMPTY;
        String pathsFtsQuery = createPathsFtsQuery(words, false);
        if (!pathsFtsQuery.isEmpty()) {
            ftsCondition = createPathsFtsCondition(pathsFtsQuery, tablePrefix);
        }

        SqlFragment specialCharsCondition = createSpecialCharsIlikeConditions(words, tablePrefix);

        SqlFragment joined = SqlFragment.join(
                Stream.of(ftsCondition, specialCharsCondition)
                        .filter(s -> !s.isEmpty())
                        .toList(),
                AND_SEPARATOR
        );

        // Returned bare so callers add nothing instead of "and ()".
        if (joined.isEmpty()) {
            return joined;
        }
        return withTrailingSpace
                ? SqlFragment.formatted("and (%s) ", List.of(joined))
                : SqlFragment.formatted("and (%s)", List.of(joined));
    }

    /**
     * Empty when the value is not a valid checksum of any supported kind; processSha uses that to
     * skip the query entirely.
     */
    static SqlFragment createShaCondition(String sha, String tablePrefix) {
        SqlFragment condition = createShasCondition(List.of(sha), tablePrefix);
        return condition.isEmpty() ? SqlFragment.EMPTY : SqlFragment.formatted("and %s ", List.of(condition));
    }

    /**
     * Example: "a/b.jar" gives the FTS query "a & b.jar" (no prefix operator) and the ILIKE pair
     * full_path ILIKE 'a/b.jar' OR full_path ILIKE '%/a/b.jar', i.e. a case-insensitive equal path
     * or an equal tail after a slash.
     */
    static SqlFragment createExactMatchTextCondition(String text, String tablePrefix) {
        List<String> words = split(text);

        String ftsQuery = createPathsFtsQuery(words, true);
        SqlFragment ftsCondition = SqlFragment.EMPTY;
        if (!ftsQuery.isEmpty()) {
            ftsCondition = createPathsFtsCondition(ftsQuery, tablePrefix);
        }

        // Exact escaping treats '*', '_' and '%' literally, so the ILIKE acts as a
        // case-insensitive equality apart from the added prefixes.
        EscapedText escaped = escapeForIlike(text, true);
        SqlFragment ilikeCondition = createExactMatchIlikeCondition(escaped);

        List<SqlFragment> fragments = Stream.of(ftsCondition, ilikeCondition)
                .filter(SqlFragment::isNotEmpty)
                .toList();

        SqlFragment combined = SqlFragment.join(fragments, AND_SEPARATOR);
        return SqlFragment.formatted("and (%s)", List.of(combined));
    }

    private static SqlFragment createExactMatchIlikeCondition(final EscapedText escaped) {
        String esc = escaped.escapeClause;
        // A leading slash already marks a segment boundary, so one "%" prefix covers every depth.
        if (escaped.text.startsWith("/")) {
            return SqlFragment.of("full_path ILIKE ?" + esc, List.of("%" + escaped.text));
        } else {
            return SqlFragment.of(
                    "(full_path ILIKE ?" + esc + " OR full_path ILIKE ?" + esc + ")",
                    List.of(escaped.text, "%/" + escaped.text)
            );
        }
    }

    /**
     * Used when text, repo and folder are all present: the folder must equal node_path with
     * slashes stripped, and the text must equal node_name case-insensitively. A folder of only
     * slashes adds no folder condition.
     */
    static SqlFragment createExactNodeConditions(Query query, String tablePrefix) {
        List<SqlFragment> conditions = new ArrayList<>();

        if (StringUtils.isNotBlank(query.folder())) {
            String path = stripSlashes(query.folder());
            if (path != null && !path.isEmpty()) {
                conditions.add(SqlFragment.of(tablePrefix + "node_path = ?", List.of(path)));
            }
        }

        if (StringUtils.isNotBlank(query.text())) {
            EscapedText escaped = escapeForIlike(query.text(), true);
            conditions.add(SqlFragment.of(
                    tablePrefix + "node_name ILIKE ?" + escaped.escapeClause,
                    List.of(escaped.text)
            ));
        }

        SqlFragment joined = SqlFragment.join(conditions, AND_SEPARATOR);

        return SqlFragment.formatted("and %s", List.of(joined));
    }

    /**
     * Uses '^' as the LIKE escape character. '^' is doubled first so escapes added afterwards are
     * not doubled again. Example: "a_b*" gives "a^_b^*" when exact and "a^_b%" otherwise, because
     * '*' becomes a wildcard only for non-exact searches. Text without any of the four characters
     * is returned unchanged with no ESCAPE clause.
     */
    @VisibleForTesting
    static EscapedText escapeForIlike(String text, boolean isExactMatch) {
        if (text == null || text.isEmpty()) {
            return new EscapedText("", "");
        }

        boolean needsEscaping = text.contains("_") || text.contains("%") ||
                text.contains("*") || text.contains("^");
        if (!needsEscaping) {
            return new EscapedText(text, "");
        }

        String escaped = text
                .replace("^", "^^")
                .replace("_", "^_")
                .replace("%", "^%");

        if (isExactMatch) {
            escaped = escaped.replace("*", "^*");
        } else {
            escaped = escaped.replace("*", "%");
        }

        return new EscapedText(escaped, " ESCAPE '^'");
    }

    /**
     * Each term may produce up to three checksum conditions and all of them are ORed, so one term
     * may match any column whose format it fits.
     */
    static SqlFragment createShasCondition(List<String> terms, String tablePrefix) {
        return SqlFragment.join(
                terms.stream()
                        .flatMap(term -> getChecksumConditionsForTerm(term, tablePrefix))
                        .toList(),
                " or "
        );
    }

    /**
     * Each checksum kind is checked independently, so a term valid for more than one kind adds a
     * condition on each column.
     */
    private static Stream<SqlFragment> getChecksumConditionsForTerm(String term, String tablePrefix) {
        List<SqlFragment> conditions = new ArrayList<>();

        if (ChecksumType.sha1.isValid(term)) {
            conditions.add(SqlFragment.of(tablePrefix + "sha1_actual=?", List.of(term)));
        }
        if (ChecksumType.md5.isValid(term)) {
            conditions.add(SqlFragment.of(tablePrefix + "md5_actual=?", List.of(term)));
        }
        if (ChecksumType.sha256.isValid(term)) {
            conditions.add(SqlFragment.of(tablePrefix + "sha256=?", List.of(term)));
        }

        return conditions.stream();
    }

    /**
     * Only words containing separators or '.' get an ILIKE, because plain words are already
     * covered by the FTS condition; a word is exact-matched on the key when isExactMatch is true.
     */
    private static SqlFragment createRepoSpecialCharsIlikeConditions(List<String> words, boolean isExactMatch) {
        List<SqlFragment> fragments = words.stream()
                .filter(SyntaxSearchQueryUtils::hasSpecialCharacters)
                .map(word -> createRepoKeyIlikeCondition(word, isExactMatch))
                .toList();
        return SqlFragment.join(fragments, AND_SEPARATOR);
    }

    private static SqlFragment createSpecialCharsIlikeConditions(List<String> words, String tablePrefix) {
        List<SqlFragment> fragments = words.stream()
                .filter(SyntaxSearchQueryUtils::hasSpecialCharacters)
                .map(word -> createFullPathIlikeCondition(word, tablePrefix))
                .toList();
        return SqlFragment.join(fragments, AND_SEPARATOR);
    }

    private static SqlFragment createFullPathIlikeConditionsForFolder(List<String> words, String tablePrefix) {
        List<SqlFragment> fragments = words.stream()
                .map(word -> createFullPathIlikeConditionForFolder(word, tablePrefix))
                .toList();
        return SqlFragment.join(fragments, AND_SEPARATOR);
    }

    /**
     * Unlike the FTS splitter, '.' counts here, so "app.jar" gets an ILIKE substring check in
     * addition to its FTS token.
     */
    private static boolean hasSpecialCharacters(String word) {
        return word.chars().anyMatch(ch -> SEPARATOR_CHARACTERS.contains((char) ch) || (char) ch == '.');
    }

    /**
     * Non-exact matching is a substring test: "my_repo" becomes repository_key ilike '%my^_repo%'
     * ESCAPE '^'.
     */
    private static SqlFragment createRepoKeyIlikeCondition(String text, boolean isExactMatch) {
        if (isExactMatch) {
            return SqlFragment.of("repository_key = ?", List.of(text));
        }
        EscapedText escaped = escapeForIlike(text, false);
        return SqlFragment.of(
                "repository_key ilike ?" + escaped.escapeClause,
                List.of("%" + escaped.text + "%")
        );
    }

    /**
     * Concatenating node_path and node_name rebuilds the folder's own path, so the pattern can
     * span the parent/child boundary.
     */
    private static SqlFragment createFullPathIlikeConditionForFolder(String text, String tablePrefix) {
        EscapedText escaped = escapeForIlike(text, false);
        String formatted = "%s || '/' || %s ilike ?%s".formatted(
                tablePrefix + "node_path",
                tablePrefix + "node_name",
                escaped.escapeClause
        );
        return SqlFragment.of(formatted, List.of("%" + escaped.text + "%"));
    }

    /**
     * Adds the repo key in front as well, so a word such as "libs/com" can match across repository
     * and path.
     */
    private static SqlFragment createFullPathIlikeCondition(String text, String tablePrefix) {
        EscapedText escaped = escapeForIlike(text, false);
        String formatted = "%s || '/' || %s || '/' || %s ilike ?%s".formatted(
                tablePrefix + "repo",
                tablePrefix + "node_path",
                tablePrefix + "node_name",
                escaped.escapeClause
        );
        return SqlFragment.of(formatted, List.of("%" + escaped.text + "%"));
    }

    /**
     * Example: ["--foo", "bar.baz"] trims to ["foo", "bar.baz"]; '.' is not a separator so the
     * parts stay [foo, bar.baz], giving "foo & bar.baz:*". Returns "" for null or empty input or
     * when only separators remain.
     */
    static String createPathsFtsQuery(List<String> words, boolean isExactMatch) {
        if (words == null || words.isEmpty()) {
            return "";
        }

        // Trimming before splitting avoids empty leading or trailing parts; the second empty
        // filter drops the pieces left between separator runs.
        List<String> parts = words.stream()
                .map(SyntaxSearchQueryUtils::trimSeparators)
                .filter(word -> !word.isEmpty())
                .flatMap(SEPARATOR_PATTERN::splitAsStream)
                .filter(part -> !part.isEmpty())
                .toList();

        return createFtsCondition(parts, isExactMatch);
    }

    /**
     * Non-exact mode puts ":*" only on the last part, since that is the word still being typed:
     * [a, b] gives "a & b:*". A single part is repeated around "&", e.g. "a:* & a:*", which keeps
     * the result a two-operand expression.
     */
    private static String createFtsCondition(final List<String> parts, boolean isExactMatch) {
        if (parts.isEmpty()) {
            return "";
        }

        if (isExactMatch) {
            return parts.size() == 1
                    ? parts.getFirst() + " & " + parts.getFirst()
                    : String.join(" & ", parts);
        } else {
            return parts.size() == 1
                    ? parts.getFirst() + ":* & " + parts.getFirst() + ":*"
                    : String.join(" & ", parts) + ":*";
        }
    }

    /**
     * Strips separator characters from both ends only: "--foo.bar!!" gives "foo.bar", and an
     * all-separator word gives "".
     */
    static String trimSeparators(String word) {
        if (word == null || word.isEmpty()) {
            return "";
        }

        int start = 0;
        int end = word.length() - 1;

        while (start <= end && SEPARATOR_CHARACTERS.contains(word.charAt(start))) {
            start++;
        }
        while (end >= start && SEPARATOR_CHARACTERS.contains(word.charAt(end))) {
            end--;
        }

        if (start > end) {
            return "";
        }
        return word.substring(start, end + 1);
    }

    /**
     * Repositories come straight from repos_view, not the builder. The fragment order matters: the
     * type condition has no leading "and" and must come right after "where"; every later fragment
     * starts with "and".
     */
    static List<Repository> queryRepositories(Query query, Filters filters, int limit, State state,
                                              boolean isExactMatch, JdbcHelper jdbcHelper, RequestExecutor<Repository> executor) throws SQLException {
        PreparedQuery preparedQuery = new PreparedQuery();
        preparedQuery.add("select repository_key, type, package_type, modified, created from repos_view");
        preparedQuery.add("where");

        SqlFragment reposCondition = createReposCondition(query, isExactMatch);
        SqlFragment typeCondition = createTypeCondition(filters);
        SqlFragment packageTypeFilter = createPackageTypeFilter(filters.packageTypes());
        SqlFragment lastModifiedFilter = createModifiedFilter(filters.lastModified());
        SqlFragment createdFilter = createCreatedFilter(filters.created());

        // createTypeCondition never returns empty, so the "where" always has a first predicate.
        preparedQuery.add(typeCondition);
        preparedQuery.add(reposCondition);
        preparedQuery.add(packageTypeFilter);
        preparedQuery.add(lastModifiedFilter);
        preparedQuery.add(createdFilter);

        // Autocomplete returns the first matches in no set order and cannot page, so the state
        // condition and ordering are skipped.
        if (!query.autoComplete()) {
            SqlFragment stateCondition = createStateCondition(state, "");
            preparedQuery.add(stateCondition);
            preparedQuery.add("order by modified desc, repository_key desc");
        }

        // The limit is bound as a parameter rather than concatenated.
        preparedQuery.add(SqlFragment.of("limit ?", List.of(limit)));

        int timeout = getTimeout(query);
        return executor.execute(jdbcHelper, preparedQuery, timeout);
    }

    /**
     * With no type filter the four repository types are listed explicitly, which also supplies the
     * first predicate after "where".
     */
    private static SqlFragment createTypeCondition(Filters filters) {
        SqlFragment repositoryTypeFilter = createRepositoryTypeFilter(filters.repositoryTypes());
        return repositoryTypeFilter.isEmpty()
                ? SqlFragment.of("(type = 'local' or type = 'remote' or type = 'federated' or type = 'virtual') ")
                : repositoryTypeFilter;
    }

    /**
     * A repo term takes priority over free text; text only picks repositories when no repo term is
     * given. Exact mode always reduces to one equality on the key.
     */
    private static SqlFragment createReposCondition(Query query, boolean isExactMatch) {
        String repoTerm = query.repo();
        String textTerm = query.text();

        if (StringUtils.isNotBlank(repoTerm)) {
            return isExactMatch
                    ? createExactRepoMatch(repoTerm)
                    : createReposCondition(repoTerm, isExactMatch);
        }
        if (StringUtils.isNotBlank(textTerm)) {
            return isExactMatch
                    ? createExactRepoMatch(textTerm)
                    : createReposConditionForText(textTerm, isExactMatch);
        }
        return SqlFragment.EMPTY;
    }

    private static SqlFragment createModifiedFilter(DateRange lastModified) {
        return createDateRangeFilter(COLUMN_MODIFIED, lastModified);
    }

    private static SqlFragment createCreatedFilter(DateRange created) {
        return createDateRangeFilter(COLUMN_CREATED, created);
    }

    /**
     * Both bounds are inclusive. A range with only an upper bound adds no condition here.
     */
    private static SqlFragment createDateRangeFilter(String columnName, DateRange dateRange) {
        if (dateRange == null || dateRange.isEmpty()) {
            return SqlFragment.EMPTY;
        }

        if (dateRange.hasFrom() && dateRange.hasTo()) {
            String template = "and %s >= ? and %s <= ? ".formatted(columnName, columnName);
            return SqlFragment.of(template, List.of(dateRange.from(), dateRange.to()));
        } else if (dateRange.hasFrom()) {
            String template = "and %s >= ? ".formatted(columnName);
            return SqlFragment.of(template, List.of(dateRange.from()));
        }

        return SqlFragment.EMPTY;
    }

    /**
     * Autocomplete gets the shorter timeout, 3 against 10; the javadoc of getRepositories gives
     * the unit as seconds.
     */
    static int getTimeout(Query query) {
        return query.autoComplete() ? 3 : 10;
    }

    /**
     * Like createReposCondition(String, boolean) but for free text: words are trimmed of edge
     * separators, the FTS part may be absent, and the cache-suffix exact matches are ORed with
     * whatever FTS and ILIKE conditions exist.
     */
    private static SqlFragment createReposConditionForText(String text, boolean isExactMatch) {
        List<String> words = split(text);

        SqlFragment ftsCondition = SqlFragment.EMPTY;
        String repoKeyFtsQuery = createPathsFtsQuery(words, isExactMatch);
        if (!repoKeyFtsQuery.isEmpty()) {
            ftsCondition = createRepoKeyFtsCondition(repoKeyFtsQuery);
        }

        SqlFragment specialCharsCondition = createRepoSpecialCharsIlikeConditions(words, isExactMatch);
        SqlFragment cacheRepoExactMatch = createExactRepoMatchesForCachePrefix(words);

        List<SqlFragment> combinedList = Stream.of(ftsCondition, specialCharsCondition)
                .filter(SqlFragment::isNotEmpty)
                .toList();

        SqlFragment combined = SqlFragment.join(combinedList, AND_SEPARATOR);

        // Without any FTS or ILIKE part, the cache match stands alone instead of being ORed with
        // an empty group.
        if (cacheRepoExactMatch.isNotEmpty()) {
            if (combined.isEmpty()) {
                return SqlFragment.formatted("and (%s)", List.of(cacheRepoExactMatch));
            }
            return SqlFragment.formatted("and ((%s) or (%s))", List.of(combined, cacheRepoExactMatch));
        }

        // When nothing was built, an empty template is used so no clause text is added.
        return SqlFragment.formatted(combined.isEmpty() ? "" : "and (%s)", List.of(combined));
    }


    static SqlFragment createRepoKeyFtsCondition(String query) {
        return SqlFragment.of("repo_ts_vector @@ to_tsquery('simple', ?)", List.of(query));
    }


    /**
     * Queries paths (folders) based on the provided parameters.
     *
     * @param query        Query object containing repo key, text, folder, and SHA.
     * @param filters      Filters including repository types and last modified date.
     * @param limit        Maximum number of nodes to return.
     * @param state        Current state for pagination/sorting.
     * @param isExactMatch Whether to perform exact matching.
     * @return List of matching nodes.
     * @throws SQLException if a database error occurs.
     */
    static List<Node> queryPaths(
            Query query,
            Filters filters,
            int limit,
            State state,
            boolean isExactMatch,
            JdbcHelper jdbcHelper,
            RequestExecutor<Node> requestExecutor
    ) throws SQLException {
        // The builder is created with the folder node type; pagination and timeout follow the
        // autocomplete flag in the same way as queryRepositories.
        SyntaxSearchQueryBuilder builder = new SyntaxSearchQueryBuilder(filters, FOLDER_NODE_TYPE, query.autoComplete());
        // Use table prefix only when doing JOIN with repos_view
        String tablePrefix = hasRepositoryFilters(filters) ? "n." : "";

        // Add common conditions with table prefix
        addCommonConditions(builder, query, tablePrefix, filters);

        // Add path-specific conditions
        addPathSpecificConditions(builder, query, tablePrefix, isExactMatch);

        // Process repository filters (adds repos_view join if needed)
        builder.addRepositoryFilters();

        // Add state condition with JOIN prefix if needed
        if (!query.autoComplete()) {
            builder.addCondition(createStateCondition(state, tablePrefix));
        }

        // build(limit) runs only after every condition has been added, so the state condition ends
        // up last.
        PreparedQuery preparedQuery = builder.build(limit);
        int timeout = getTimeout(query);
        return requestExecutor.execute(jdbcHelper, preparedQuery, timeout);
    }

    /**
     * Queries files based on the provided parameters.
     *
     * @param query        Query object containing repo key, text, folder, and SHA.
     * @param filters      Filters including repository types and last modified date.
     * @param limit        Maximum number of nodes to return.
     * @param state        Current state for pagination/sorting.
     * @param isExactMatch Whether to perform exact matching.
     * @return List of matching nodes.
     * @throws SQLException if a database error occurs.
     */
    static List<Node> queryFiles(
            Query query,
            Filters filters,
            int limit,
            State state,
            boolean isExactMatch,
            JdbcHelper jdbcHelper,
            RequestExecutor<Node> requestExecutor
    ) throws SQLException {
        SyntaxSearchQueryBuilder builder = new SyntaxSearchQueryBuilder(filters, FILE_NODE_TYPE, query.autoComplete());
        // Use table prefix only when doing JOIN with repos_view
        String tablePrefix = hasRepositoryFilters(filters) ? "n." : "";

        // Add common conditions with table prefix
        addCommonConditions(builder, query, tablePrefix, filters);

        // Add file-specific conditions
        addFileSpecificConditions(builder, query, tablePrefix, isExactMatch);

        // When no condition was added, for example an exact folder search without text, the empty
        // list is returned without touching the database.
        if (builder.noConditions()) {
            return List.of();
        }

        // Process repository filters (adds repos_view join if needed)
        builder.addRepositoryFilters();

        // Add state condition with JOIN prefix if needed
        if (!query.autoComplete()) {
            builder.addCondition(createStateCondition(state, tablePrefix));
        }

        PreparedQuery preparedQuery = builder.build(limit);
        int timeout = getTimeout(query);
        return requestExecutor.execute(jdbcHelper, preparedQuery, timeout);
    }

    /**
     * Shared by paths and files: repo match, permitted repos, then the modified and created
     * ranges, each skipped when its input is absent.
     */
    private static void addCommonConditions(SyntaxSearchQueryBuilder builder, Query query, String tablePrefix,
                                            Filters filters) {
        addRepoCondition(builder, query, tablePrefix);
        addPermittedRepos(builder, query, tablePrefix);
        addDateRangeCondition(builder, COLUMN_MODIFIED, filters.lastModified(), tablePrefix);
        addDateRangeCondition(builder, COLUMN_CREATED, filters.created(), tablePrefix);
    }

    /**
     * A fixed repo compares the whole term; otherwise each whitespace-separated token may match.
     */
    private static void addRepoCondition(SyntaxSearchQueryBuilder builder, Query query, String tablePrefix) {
        if (StringUtils.isNotBlank(query.repo())) {
            if (query.isRepoFixed()) {
                builder.addCondition(createExactReposConditionForNodesTable(query.repo(), tablePrefix));
            } else {
                builder.addCondition(createReposConditionForNodesTable(query.repo(), tablePrefix));
            }
        }
    }

    /**
     * Restricts results to the permitted repos only when that list is non-empty; a null or empty
     * list adds nothing.
     */
    private static void addPermittedRepos(SyntaxSearchQueryBuilder builder, Query query, String tablePrefix) {
        if (!CollectionUtils.isNullOrEmpty(query.permittedRepos())) {
            builder.addCondition(createPermittedReposConditionForNodesTable(query.permittedRepos(), tablePrefix));
        }
    }

    /**
     * Same bounds rules as createDateRangeFilter, but columns get the table prefix and the
     * fragment goes through the builder.
     */
    private static void addDateRangeCondition(SyntaxSearchQueryBuilder builder, String columnName,
                                              DateRange dateRange, String tablePrefix) {
        if (dateRange == null || dateRange.isEmpty()) {
            return;
        }

        if (dateRange.hasFrom() && dateRange.hasTo()) {
            builder.addCondition(SqlFragment.of("and " + tablePrefix + columnName + " >= ?  and " + tablePrefix + columnName + " <= ?",
                    List.of(dateRange.from(), dateRange.to())));
        } else if (dateRange.hasFrom()) {
            builder.addCondition(SqlFragment.of("and " + tablePrefix + columnName + " >= ?",
                    List.of(dateRange.from())));
        }
    }

    /**
     * Order of the three handlers: exact text without folder, then the folder, then the text. The
     * checks on blank text and folder make sure only the matching handlers add conditions.
     */
    private static void addPathSpecificConditions(SyntaxSearchQueryBuilder builder, Query query,
                                                  String tablePrefix, boolean isExactMatch) {
        handlePathExactMatchTextOnly(builder, query, tablePrefix, isExactMatch);
        handlePathFolderConditions(builder, query, tablePrefix, isExactMatch);
        handlePathTextConditions(builder, query, tablePrefix, isExactMatch);
    }

    /**
     * Exact text with no folder matches the full path directly; handlePathTextConditions then adds
     * nothing for this case.
     */
    private static void handlePathExactMatchTextOnly(SyntaxSearchQueryBuilder builder, Query query,
                                                     String tablePrefix, boolean isExactMatch) {
        if (isExactMatch && StringUtils.isNotBlank(query.text()) && !StringUtils.isNotBlank(query.folder())) {
            builder.addCondition(createExactMatchTextCondition(query.text(), tablePrefix));
        }
    }

    private static void handlePathFolderConditions(SyntaxSearchQueryBuilder builder, Query query,
                                                   String tablePrefix, boolean isExactMatch) {
        if (!StringUtils.isNotBlank(query.folder())) {
            return;
        }

        // Without usable text the folder itself is the target; with text, the folder only limits
        // the search to its subtree.
        if (SyntaxSearchUtils.isNull(query.text()) || (isExactMatch && !StringUtils.isNotBlank(query.text()))) {
            if (isExactMatch) {
                builder.addCondition(createExactMatchTextCondition(query.folder(), tablePrefix));
            } else {
                builder.addCondition(createPathsCondition(query.folder(), tablePrefix));
            }
        } else {
            builder.addCondition(createChildrenPathsCondition(query.folder(), tablePrefix));
        }
    }

    /**
     * Text with a folder is matched inside that subtree. Without a folder, only non-exact text is
     * added here, because exact text was already handled by handlePathExactMatchTextOnly.
     */
    private static void handlePathTextConditions(SyntaxSearchQueryBuilder builder, Query query,
                                                 String tablePrefix, boolean isExactMatch) {
        if (!StringUtils.isNotBlank(query.text())) {
            return;
        }

        if (StringUtils.isNotBlank(query.folder())) {
            if (isExactMatch) {
                builder.addCondition(createExactMatchTextCondition(query.text(), tablePrefix));
            } else {
                builder.addCondition(createPathsConditionForText(query.text(), tablePrefix));
            }
        } else if (!isExactMatch) {
            builder.addCondition(createPathsConditionForText(query.text(), tablePrefix));
        }
    }

    /**
     * The checksum goes first so it applies under every later branch; an exact-match early return
     * then skips the general folder and text handling.
     */
    private static void addFileSpecificConditions(SyntaxSearchQueryBuilder builder, Query query,
                                                  String tablePrefix, boolean isExactMatch) {
        processSha(builder, query, tablePrefix);

        if (tryHandleExactMatchEarlyReturns(builder, query, tablePrefix, isExactMatch)) {
            return;
        }

        addFolderConditions(builder, query, tablePrefix, isExactMatch);
        addTextConditions(builder, query, tablePrefix, isExactMatch);
    }

    /**
     * A checksum that fits no supported format cannot match, so the builder is told no query is
     * needed instead of receiving a condition.
     */
    private static void processSha(SyntaxSearchQueryBuilder builder, Query query, String tablePrefix) {
        if (!StringUtils.isNotBlank(query.sha())) {
            return;
        }

        SqlFragment shaCondition = createShaCondition(query.sha(), tablePrefix);
        if (shaCondition.isEmpty()) {
            builder.setNoNeedToQuery();
        } else {
            builder.addCondition(shaCondition);
        }
    }

    /**
     * Returns true when exact matching fully decided the conditions. With text, repo and folder
     * all present, names and paths are matched by equality. An exact folder search without text
     * adds no condition and marks no query needed, since a folder is not a file.
     */
    private static boolean tryHandleExactMatchEarlyReturns(SyntaxSearchQueryBuilder builder, Query query,
                                                           String tablePrefix, boolean isExactMatch) {
        if (!isExactMatch) {
            return false;
        }

        if (query.hasTextRepoAndFolder()) {
            builder.addCondition(createExactNodeConditions(query, tablePrefix));
            return true;
        }

        if (StringUtils.isNotBlank(query.text()) && SyntaxSearchUtils.isNull(query.folder())) {
            builder.addCondition(createExactMatchTextCondition(query.text(), tablePrefix));
            return true;
        }

        if (StringUtils.isNotBlank(query.folder()) && !StringUtils.isNotBlank(query.text())) {
            builder.setNoNeedToQuery();
            return true;
        }

        return false;
    }

    /**
     * With text null per SyntaxSearchUtils.isNull, the folder term is matched as a file path;
     * otherwise it restricts results to its subtree.
     */
    private static void addFolderConditions(SyntaxSearchQueryBuilder builder, Query query,
                                            String tablePrefix, boolean isExactMatch) {
        if (!StringUtils.isNotBlank(query.folder())) {
            return;
        }

        if (SyntaxSearchUtils.isNull(query.text())) {
            if (isExactMatch) {
                builder.addCondition(createExactMatchTextCondition(query.folder(), tablePrefix));
            } else {
                builder.addCondition(createPathsConditionForFile(query.folder(), tablePrefix));
            }
        } else {
            builder.addCondition(createChildrenPathsCondition(query.folder(), tablePrefix));
        }
    }

    /**
     * Text inside a folder is matched either exactly or by FTS and ILIKE; without a folder only
     * non-exact text reaches this point, because tryHandleExactMatchEarlyReturns covered the exact
     * case.
     */
    private static void addTextConditions(SyntaxSearchQueryBuilder builder, Query query,
                                          String tablePrefix, boolean isExactMatch) {
        if (!StringUtils.isNotBlank(query.text())) {
            return;
        }

        if (StringUtils.isNotBlank(query.folder())) {
            if (isExactMatch) {
                builder.addCondition(createExactMatchTextCondition(query.text(), tablePrefix));
            } else {
                builder.addCondition(createFilesConditionForText(query.text(), tablePrefix));
            }
        } else if (!isExactMatch) {
            builder.addCondition(createFilesConditionForText(query.text(), tablePrefix));
        }
    }

    /**
     * Rows read before a timeout stay in the returned list; entityType only labels the timeout
     * warning.
     */
    private static <T> List<T> executeQuery(
            JdbcHelper jdbcHelper,
            PreparedQuery preparedQuery,
            int timeout,
            ResultSetRowMapper<T> mapper,
            String entityType
    ) throws SQLException {
        List<T> results = new ArrayList<>();
        String template = preparedQuery.getTemplate();
        Object[] params = preparedQuery.getParams().toArray();
        // Logs the statement with parameters filled in, at info level, before it runs.
        log.info("SyntaxSearch SQL query : \r\n{}", JdbcHelper.resolveQuery(template, params));
        QueryControls controls = QueryControls.builder().queryTimeout(timeout).build();
        try (ResultSet resultSet = jdbcHelper.executeSelect(controls, template, params)) {
            while (resultSet.next()) {
                results.add(mapper.map(resultSet));
            }
        } catch (SQLException e) {
            handleSqlException(e, entityType);
        }
        return results;
    }

    /**
     * Executes query and maps results to List<Repository>.
     *
     * @param jdbcHelper    Database helper.
     * @param preparedQuery The prepared SQL query.
     * @param timeout       Query timeout in seconds.
     * @return List of Repository objects.
     * @throws SQLException if a database access error occurs.
     */
    static List<Repository> getRepositories(JdbcHelper jdbcHelper, PreparedQuery preparedQuery, int timeout) throws SQLException {
        // Column names match the select list written in queryRepositories.
        return executeQuery(jdbcHelper, preparedQuery, timeout, rs -> {
            String name = rs.getString("repository_key");
            String type = rs.getString("type");
            String packageType = rs.getString("package_type");
            long modified = rs.getLong("modified");
            long created = rs.getLong("created");
            return new Repository(name, type, packageType, modified, created);
        }, "Repositories");
    }

    /**
     * Executes query and maps results to List<Node>.
     *
     * @param jdbcHelper    Database helper.
     * @param preparedQuery The prepared SQL query.
     * @param timeout       Query timeout in seconds.
     * @return List of Node objects.
     * @throws SQLException if a database access error occurs.
     */
    static List<Node> getNodes(JdbcHelper jdbcHelper, PreparedQuery preparedQuery, int timeout) throws SQLException {
        // Every column read here must be in the select list built for node queries, or getLong and
        // getString throw SQLException.
        return executeQuery(jdbcHelper, preparedQuery, timeout, rs -> {
            long nodeId = rs.getLong("node_id");
            String repo = rs.getString("repo");
            String path = rs.getString("node_path");
            String name = rs.getString("node_name");
            long binLength = rs.getLong("bin_length");
            long modified = rs.getLong("modified");
            long created = rs.getLong("created");
            return new Node(nodeId, repo, path, name, binLength, modified, created);
        }, "Nodes");
    }

    /**
     * On a timeout the tracker is notified and the exception swallowed, so the caller gets the
     * rows read so far instead of an error.
     */
    private static void handleSqlException(SQLException e, String entityType) throws SQLException {
        if (TIMEOUT_STATE.equals(e.getSQLState())) {
            log.warn("{} syntax search query timed out", entityType);
            SyntaxSearchTimeoutTracker.markTimeout();
        } else {
            throw e;
        }
    }

    /**
     * Either a repository type or a package type filter counts; queryPaths and queryFiles use this
     * to decide whether columns need the "n." prefix.
     */
    static boolean hasRepositoryFilters(Filters filters) {
        boolean hasRepoTypes = filters.repositoryTypes() != null && !filters.repositoryTypes().isEmpty();
        boolean hasPkgTypes = filters.packageTypes() != null && !filters.packageTypes().isEmpty();
        return hasRepoTypes || hasPkgTypes;
    }


    /**
     * Creates a WHERE clause for repository type filtering.
     *
     * @param repositoryTypes Set of repository types to filter by
     * @return SqlFragment with WHERE clause or empty if no filters
     */
    static SqlFragment createRepositoryTypeFilter(Set<RepositoryType> repositoryTypes) {
        if (repositoryTypes == null || repositoryTypes.isEmpty()) {
            return SqlFragment.EMPTY;
        }

        // Cached repositories are stored with the remote type, so CACHED maps to "remote", and
        // distinct removes the duplicate when both CACHED and REMOTE are chosen.
        List<Object> types = repositoryTypes.stream()
                .<Object>map(rt -> {
                    if (rt == RepositoryType.CACHED) {
                        return RepositoryType.REMOTE.getTypeNameLowerCase();
                    } else {
                        return rt.getTypeNameLowerCase();
                    }
                })
                .distinct()
                .toList();

        SqlFragment fragment = SqlFragment.list(types);
        return SqlFragment.formatted("type IN (%s)", List.of(fragment));
    }

    /**
     * Creates a WHERE clause for package type filtering.
     *
     * @param packageTypes Set of package types to filter by
     * @return SqlFragment with AND clause or empty if no filters
     */
    static SqlFragment createPackageTypeFilter(Set<PackageType> packageTypes) {
        if (packageTypes == null || packageTypes.isEmpty()) {
            return SqlFragment.EMPTY;
        }

        // Each package type's constant name is lowercased before binding; the clause starts with
        // "and" because it follows the type condition.
        List<Object> types = packageTypes.stream()
                .map(pt -> (Object) pt.name().toLowerCase())
                .toList();

        SqlFragment fragment = SqlFragment.list(types);
        return SqlFragment.formatted("and package_type IN (%s)", List.of(fragment));
    }
}
