/*
 * Serves syntax searches for the UI. A request is checked, narrowed to a project's repositories
 * when one is given, and then searched in stages: repositories first, then folders, then files.
 * Results are collected into one Item list up to the requested limit, and a State is returned so
 * the next page can resume. Autocomplete requests (limit of 5 or less) run once inside a read-only
 * transaction. Full searches run the same stages twice on virtual threads, once with the
 * PostgreSQL ENABLE_BITMAPSCAN and ENABLE_SEQSCAN session settings turned off, and the first one
 * to complete decides the response. Transactional entry points are called through
 * getTransactionalMe so that the Spring proxy applies the transaction.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import com.google.common.annotations.VisibleForTesting;

import io.micrometer.common.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.talleto.api.context.ContextHelper;
import org.talleto.api.security.AuthorizationService;
import org.talleto.api.security.SecurityService;
import org.talleto.common.ConstantValues;
import org.talleto.model.RepoConfig;
import org.talleto.projects.ProjectsService;
import org.talleto.repo.NestedRealRepositoriesWithRoutes;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.talleto.repo.cache.expirable.InternalMetadataChecker;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.repo.system.SystemRepos;
import org.talleto.repo.virtual.VirtualRepo;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.ui.rest.model.artifacts.search.syntax.Filters;
import org.talleto.ui.rest.model.artifacts.search.syntax.Item;
import org.talleto.ui.rest.model.artifacts.search.syntax.Query;
import org.talleto.ui.rest.model.artifacts.search.syntax.Response;
import org.talleto.ui.rest.model.artifacts.search.syntax.Search;
import org.talleto.ui.rest.model.artifacts.search.syntax.State;
import org.talleto.ui.rest.model.artifacts.search.syntax.Type;
import org.talleto.ui.utils.BrowseUtils;
import org.talleto.ui.utils.RequestUtils;
import org.talleto.util.HttpUtils;
import org.talleto.util.bundles.BundleConfigurationUtil;
import org.talleto.util.evidence.EvidenceConfigurationUtil;
import org.talleto.utils.PathUtils;
import org.jfrog.storage.JdbcHelper;
import org.slf4j.MDC;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for syntax-based search.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class SyntaxSearchService implements RestService<Search>, SyntaxSearchOperations {

    /**
     * Page size passed to every SearchFunction call. executeSearchStage keeps fetching pages of
     * this size until the caller's limit is filled or no resume state comes back, so it is
     * independent of the user-facing limit.
     */
    private static final int QUERY_LIMIT = 500;
    /**
     * SQLState compared in executeSearchStages: a SQLException carrying this code returns the
     * items gathered so far instead of failing the search.
     */
    private static final String SYNTAX_ERROR = "42601";

    /**
     * Runs every stage query, the repo lookup used when resuming inside a virtual repository, and
     * the SET statements that change the scan settings.
     */
    private final JdbcHelper jdbcHelper;

    private final InternalRepositoryService repositoryService;
    private final SecurityService securityService;
    private final AuthorizationService authorizationService;
    @NonNull
    private SearchFunctionProvider searchFunctionProvider;
    private final ProjectsService projectsService;
    /**
     * Consulted only for non-autocomplete searches, where each Item carries its list of UI
     * actions.
     */
    private final ItemActionsPopulator itemActionsPopulator;

    /**
     * Each submitted task gets its own virtual thread; both branches of a full search run here.
     */
    private final ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor();

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // A missing model and a missing query are both rejected with a bad request before any
        // project or database work happens.
        var search = (Search) request.getImodel();
        if (search == null) {
            throw new BadRequestException("Search request can't be empty");
        }

        var searchQuery = search.query();
        if (searchQuery == null) {
            throw new BadRequestException("Search query can't be empty");
        }

        // Read on the request thread because the parallel branches run elsewhere; it is echoed in
        // every response and suffixed per branch in asyncSearch.
        String traceId = MDC.get("uber-trace-id");

        String projectKey = RequestUtils.getProjectKeyFromRequest(request);
        // The "default" project means no restriction: an empty set, which matchesProject and
        // collectPermittedRepoKeys both treat as all repositories.
        Set<String> projectRepos = "default".equals(projectKey)
                ? Set.of()
                : projectsService.getProjectRepositoriesKeys(projectKey, false);

        // If a specific project key is provided but no repositories found, return empty results
        if (!"default".equals(projectKey) && projectRepos.isEmpty()) {
            log.warn("Project '{}' does not exist or has no repositories assigned", projectKey);
            // An unknown or empty project answers with no items and a STOP state rather than an
            // error, so the UI stops paging.
            response.iModel(new Response(new ArrayList<>(), State.STOP_STATE, false, traceId));
            return;
        }
        // log project key
        log.info("Project key: {}", projectKey);

        var state = search.state();
        if (state != null && state.type().equals(Type.STOP)) { // If a stop state was received from the UI
            // The received state is echoed back unchanged and no query is run.
            response.iModel(new Response(new ArrayList<>(), state, false, traceId));
            return;
        }

        // Filters.orEmpty substitutes an empty filter set when the request has none, so later
        // stages never receive null filters.
        Filters filters = Filters.orEmpty(search.filters());
        log.info("Search filters: {}", filters);

        // The chosen types decide, together with the state, which of the repo, folder and file
        // stages shouldSearch lets run.
        Set<Type> types = SyntaxSearchUtils.getSearchTypes(searchQuery, filters);
        log.info("Search types: {}", types);

        int limit = search.limit();
        // autocomplete: < 6
        var autoComplete = limit <= 5;
        // The autoComplete flag is stored in the query, and executeSearchStage reads it back to
        // skip actions and stop after one page; for example limit 5 takes this path while limit 6
        // runs the full parallel search.
        searchQuery = Query.create(searchQuery, autoComplete);
        log.info("Search query: {}", searchQuery);

        // Resolved here on the request thread, because the servlet request is not passed on to the
        // search branches.
        String contextUrl = getContextUrl(request.getServletRequest());

        if (autoComplete) {
            // Called through the Spring bean rather than this, because a self-call would bypass
            // the read-only transaction proxy.
            getTransactionalMe().autoCompleteInTransaction(contextUrl, response, types, state, limit, searchQuery,
                    filters, projectRepos, search.isExactMatch(), traceId);
        } else {
            // Not transactional itself: each parallel branch opens its own transaction through
            // getTransactionalMe().doSearch.
            allResults(contextUrl, response, types, state, limit, searchQuery, filters, projectRepos,
                    search.isExactMatch(), traceId);
        }
    }

    private void allResults(
            String contextUrl, RestResponse<Response> response, Set<Type> types, State state, int limit,
            Query searchQuery, Filters filters, Set<String> projectRepos, boolean isExactMatch, String traceId) {

        // We are running 2 parallel searches - one with indexes and one without indexes.
        // The one that returns first, wins.
        var context = SecurityContextHolder.getContext();
        // Captured on the request thread because SecurityContextHolder is thread-bound by default;
        // asyncSearch installs this authentication on each worker thread.
        var authentication = context.getAuthentication();

        // Branch with disableIndexes=true, which switches the two scan settings off for its own
        // session before querying.
        var disabledIndexesSearch = CompletableFuture.supplyAsync(
                asyncSearch(
                        contextUrl, types, state, limit, searchQuery, true, authentication,
                        filters, projectRepos, isExactMatch, traceId),
                executor);

        var enabledIndexesSearch = CompletableFuture.supplyAsync(
                asyncSearch(
                        contextUrl, types, state, limit, searchQuery, false, authentication,
                        filters, projectRepos, isExactMatch, traceId),
                executor);

        // anyOf completes as soon as either future completes, normally or exceptionally, with that
        // future's value.
        var firstCompleted = CompletableFuture.anyOf(disabledIndexesSearch, enabledIndexesSearch);

        try {
            // If the first branch to finish failed, this throws ExecutionException even if the
            // other branch would have succeeded.
            var result = (Result) firstCompleted.get();
            // On a CompletableFuture, cancel(true) only completes the future as cancelled and does
            // not interrupt the supplier, so the other branch runs on to its own end, including
            // its finally block that re-enables scans.
            disabledIndexesSearch.cancel(true);
            enabledIndexesSearch.cancel(true);
            if (result.hasTimeout()) {
                // 206 Partial Content marks results cut short by a stage timeout; the items found
                // so far are still returned.
                response.responseCode(HttpServletResponse.SC_PARTIAL_CONTENT);
            }
            // A null result state means no further page exists, so it is reported as STOP_STATE.
            response.iModel(new Response(result.items(), result.state() == null ? State.STOP_STATE : result.state(),
                    result.hasTimeout, traceId));
        } catch (ExecutionException e) {
            throw new SyntaxSearchServiceException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared before wrapping the exception.
            Thread.currentThread().interrupt();
            throw new SyntaxSearchServiceException(e);
        }
    }

    private Supplier<Result> asyncSearch(String contextUrl, Set<Type> types, State state, int limit, Query searchQuery,
                                         boolean disableIndexes, Authentication authentication, Filters filters,
                                         Set<String> projectRepos, boolean isExactMatch, String traceId) {
        return () -> {
            // The -ds and -en suffixes let log lines from the two branches of one request be told
            // apart.
            MDC.put("uber-trace-id", traceId + (disableIndexes ? "-ds" : "-en"));
            var threadContext = SecurityContextHolder.getContext();
            // Under the default thread-local strategy, this context belongs to the worker thread,
            // so setting the captured authentication gives permission checks in the stages the
            // caller's identity.
            threadContext.setAuthentication(authentication);

            // Goes through the proxy so doSearch's read-only transaction is opened on this worker
            // thread.
            return getTransactionalMe().doSearch(contextUrl, disableIndexes, types, state, limit, searchQuery, filters,
                    projectRepos, isExactMatch);
        };
    }

    @Transactional(readOnly = true)
    void autoCompleteInTransaction(
            String contextUrl, RestResponse<Response> response, Set<Type> types, State state, int limit,
            Query searchQuery, Filters filters, Set<String> projectRepos, boolean isExactMatch, String traceId) {
        // Unlike the full search, failures here are not thrown; the exception message is written
        // into the response as an error.
        try {
            // Autocomplete always runs the branch with the scan settings left on.
            Result result = doSearch(contextUrl, false, types, state, limit, searchQuery, filters, projectRepos,
                    isExactMatch);
            if (result.hasTimeout()) {
                response.responseCode(HttpServletResponse.SC_PARTIAL_CONTENT);
            }
            response.iModel(new Response(result.items(), result.state() == null ? State.STOP_STATE : result.state(),
                    result.hasTimeout, traceId));
        } catch (Exception e) {
            response.error(e.getMessage());
        }
    }

    @Transactional(readOnly = true)
    Result doSearch(
            String contextUrl, boolean disableIndexes, Set<Type> types, State state, int limit, Query searchQuery,
            Filters filters, Set<String> projectRepos, boolean isExactMatch) {
        // Timing covers the whole stage run, and the finally block logs it on success and on
        // failure alike.
        long start = System.currentTimeMillis();
        try {
            return executeSearchStages(
                    contextUrl, disableIndexes, types, state, limit, searchQuery, filters, projectRepos, isExactMatch);
        } catch (Exception e) {
            log.error("Failed to execute syntax search", e);
            // The cause is logged here, and callers only see a generic
            // SyntaxSearchServiceException.
            throw new SyntaxSearchServiceException("Failed to execute syntax search");
        } finally {
            long end = System.currentTimeMillis();
            log.info("Syntax search completed in {} ms, disabled indexes {}", end - start, disableIndexes);
        }
    }

    private Result executeSearchStages(
            String contextUrl, boolean disableIndexes, Set<Type> types, State state, int limit, Query searchQuery,
            Filters filters, Set<String> projectRepos, boolean isExactMatch) {
        var items = new ArrayList<Item>();
        // Each stage returns the state to resume from; stateCopy holds the latest one and becomes
        // the Result state.
        var stateCopy = State.copy(state);
        var hasTimeout = false;
        try {
            // Reset before any query so hasTimeout below reflects only the stages of this search.
            SyntaxSearchTimeoutTracker.reset();

            if (disableIndexes) {
                // The finally block turns both settings back on, even when a stage throws.
                disableIndexes(jdbcHelper);
            }

            // disallow searching all repositories for non-admin users
            searchQuery = adjustQueryForNonAdminUsers(searchQuery, projectRepos);

            // Search repositories
            if (SyntaxSearchUtils.shouldSearch(Type.REPO, types, stateCopy)) {
                // The repository stage runs first and needs no room check, since items is still
                // empty here.
                stateCopy = executeSearchStage(
                        new SearchContext<>(
                                contextUrl, jdbcHelper, items, limit, stateCopy, searchQuery,
                                searchFunctionProvider::queryRepositories, filters, projectRepos, isExactMatch,
                                SyntaxSearchUtils::getRepoSearchState,
                                this::getRepoItems
                        ));
            }

            // When the query names a virtual repository, folders and files are searched member by
            // member instead of by the query's own repo.
            VirtualRepo virtualRepo = repositoryService.virtualRepositoryByKey(searchQuery.repo());
            if (virtualRepo != null) {
                stateCopy = executeSearchStageForVirtualRepo(
                        contextUrl, types, limit, searchQuery, filters, projectRepos, isExactMatch, jdbcHelper,
                        virtualRepo, items, stateCopy);
            } else {
                // Search folders
                if (items.size() < limit && SyntaxSearchUtils.shouldSearch(Type.FOLDER, types, stateCopy)) {
                    // Runs only while the repository stage has left room under the limit.
                    stateCopy = executeSearchStage(
                            new SearchContext<>(
                                    contextUrl, jdbcHelper, items, limit, stateCopy, searchQuery,
                                    searchFunctionProvider::queryFolders, filters, projectRepos, isExactMatch,
                                    SyntaxSearchUtils::getPathSearchState,
                                    this::getFoldersItems
                            ));
                }

                // Search files
                if (items.size() < limit && SyntaxSearchUtils.shouldSearch(Type.FILE, types, stateCopy)) {
                    // Files come after folders and only fill the space the earlier stages left.
                    stateCopy = executeSearchStage(
                            new SearchContext<>(
                                    contextUrl, jdbcHelper, items, limit, stateCopy, searchQuery,
                                    searchFunctionProvider::queryFiles, filters, projectRepos, isExactMatch,
                                    SyntaxSearchUtils::getFileSearchState,
                                    this::getFileItems
                            ));
                }
            }
            // Read after all stages, so a timeout in any stage marks the whole result.
            hasTimeout = SyntaxSearchTimeoutTracker.hasTimeout();
            return new Result(disableIndexes, items, stateCopy, hasTimeout);
        } catch (Exception e) {
            // A syntax error returns the items and state gathered before the failing stage, with
            // hasTimeout still false.
            if (e instanceof SQLException sqlException && SYNTAX_ERROR.equals(sqlException.getSQLState())) {
                log.warn("SyntaxSearch SQL syntax error {}", e.getMessage());
                return new Result(disableIndexes, items, stateCopy, hasTimeout);
            }
            log.error("Failed to execute syntax search", e);
            SyntaxSearchTimeoutTracker.hasTimeout();
            throw new SyntaxSearchServiceException("Failed to execute syntax search");
        } finally {
            if (disableIndexes) {
                // Both settings are set back to on, not to whatever they were before.
                enableIndexes(jdbcHelper);
            }
        }
    }

    @VisibleForTesting
    SyntaxSearchService getTransactionalMe() {
        // Returns the Spring-managed bean so @Transactional methods called on it go through the
        // proxy; tests can override this to return a stub.
        return ContextHelper.get().beanForType(SyntaxSearchService.class);
    }

    @VisibleForTesting
    Query adjustQueryForNonAdminUsers(Query searchQuery, Set<String> projectRepos) {
        // Applies only to non-admins whose query names no repository; such queries are narrowed to
        // the repositories the user may access.
        if (!securityService.isAdmin() && !StringUtils.isNotEmpty(searchQuery.repo())) {
            var permittedRepoKeys = collectPermittedRepoKeys(projectRepos);
            log.debug("Syntax search permitted repositories: {}", permittedRepoKeys);
            return Query.adjustQueryToNonAdminUser(searchQuery, searchQuery.autoComplete(), permittedRepoKeys);
        }
        return searchQuery;
    }

    private List<String> collectPermittedRepoKeys(Set<String> projectRepos) {
        // Shared by every permission check in this call and passed to the authorization service
        // along with each repo key.
        var canAccessRepoCache = new HashMap<String, Boolean>();
        Stream<RepoConfig> repoConfigsStream = repositoryService.getAllRepoConfigs().stream();
        // With a project given, only its repositories are considered; an empty set leaves every
        // configured repository.
        if (!projectRepos.isEmpty()) {
            repoConfigsStream = repoConfigsStream.filter(repo -> projectRepos.contains(repo.getKey()));
        }

        var permittedRepoKeys = new ArrayList<String>();
        int rawLimit = ConstantValues.syntaxSearchRepositoriesLimit.getInt();
        // A configured value of zero or less falls back to 100.
        int repositoriesLimit = rawLimit <= 0 ? 100 : rawLimit;
        AtomicBoolean exceeded = new AtomicBoolean(false);
        // The flag is set once the list holds more than the limit, for example the 101st key when
        // the limit is 100, and takeWhile then stops the stream; the AtomicBoolean exists because
        // the lambdas need a mutable, effectively final holder.
        repoConfigsStream
                .takeWhile(ignoredRepoConfig -> !exceeded.get())
                .forEach(repoConfig -> {
                    addPermittedRepoIfAllowed(repoConfig, permittedRepoKeys, canAccessRepoCache);
                    if (permittedRepoKeys.size() > repositoriesLimit) {
                        exceeded.set(true);
                    }
                });
        if (exceeded.get()) {
            // An over-limit set is reported as an empty list, not a truncated one.
            permittedRepoKeys.clear();
        }
        return permittedRepoKeys;
    }

    private void addPermittedRepoIfAllowed(
            RepoConfig repoConfig, List<String> permittedRepoKeys, Map<String, Boolean> canAccessRepoCache) {
        String repoKey = repoConfig.getKey();
        // The root check is made against every ArtifactoryPermission value; repositories that fail
        // it add nothing.
        if (!authorizationService.userHasPermissionsOnRepositoryRoot(repoKey, Set.of(ArtifactoryPermission.values()),
                canAccessRepoCache)) {
            return;
        }
        if (repoConfig.getRepoType() == RepoDetailsType.REMOTE) {
            // A remote repository never adds its own key, only its cache key, and only if that
            // cache passes the same check.
            addRemoteRepoWithCacheIfAllowed(repoKey, permittedRepoKeys, canAccessRepoCache);
        } else {
            permittedRepoKeys.add(repoKey);
        }
    }

    private void addRemoteRepoWithCacheIfAllowed(String repoKey, List<String> permittedRepoKeys,
                                                 Map<String, Boolean> canAccessRepoCache) {
        // Remote content is searched under the key with the -cache suffix, matching how
        // getRepoItems and the virtual-repo member list name caches.
        String cacheRepoKey = repoKey + "-cache";
        if (authorizationService.userHasPermissionsOnRepositoryRoot(cacheRepoKey, Set.of(ArtifactoryPermission.values()),
                canAccessRepoCache)) {
            permittedRepoKeys.add(cacheRepoKey);
        }
    }

    private State executeSearchStageForVirtualRepo(
            String contextUrl, Set<Type> types, int limit, Query searchQuery, Filters filters, Set<String> projectRepos,
            boolean isExactMatch, JdbcHelper jdbcHelper, VirtualRepo virtualRepo, List<Item> items, State stateCopy)
            throws SQLException {
        log.debug("Virtual repo found: {}", virtualRepo);
        // Resolves the virtual repository into its nested real repositories, starting from an
        // empty path with a fresh visited set and map.
        NestedRealRepositoriesWithRoutes realRepositoriesRoutes =
                NestedRealRepositoriesWithRoutes.resolveNestedRepositories(
                        virtualRepo, "", new HashSet<>(), new HashMap<>());

        // Without resolved members, no folder or file stage runs and the incoming state is
        // returned unchanged.
        if (realRepositoriesRoutes == null) {
            return stateCopy;
        }

        var allReposKeys = new ArrayList<String>();
        allReposKeys.addAll(realRepositoriesRoutes.getLocalReposKeys());
        // Local members come first and remote members follow as their -cache keys; this order is
        // what a resumed search skips through.
        allReposKeys.addAll(realRepositoriesRoutes.getRemoteReposKeys().stream().map(k -> k + "-cache").toList());

        String virtualRepoKey = virtualRepo.getKey();
        // A folder or file state was taken in one member; the members listed before it are done.
        String stateRepoKey = stateCopy == null || stateCopy.type() == Type.REPO ? null
                : repoKeyOfNode(jdbcHelper, stateCopy.id());
        // With members [a, b-cache, c] and a state taken from a node in b-cache, a is skipped,
        // b-cache resumes from the state and c follows; if no member matches the state's repo,
        // every member is skipped.
        for (String nestedRepoKey : allReposKeys) {
            if (items.size() >= limit) {
                break;
            }
            if (stateRepoKey != null && !stateRepoKey.equals(nestedRepoKey)) {
                continue;
            }
            // Cleared after the first match so the members after it are searched normally.
            stateRepoKey = null;

            // Each member is queried as if the user had named it, with the other query fields
            // kept.
            Query nestedRepoSearchQuery = Query.copyWithDifferentRepo(searchQuery, nestedRepoKey);

            if (SyntaxSearchUtils.shouldSearch(Type.FOLDER, types, stateCopy)) {
                // No room check is needed here, because the loop already stops once items reach
                // the limit.
                stateCopy = executeSearchStage(
                        new SearchContext<>(
                                contextUrl, jdbcHelper, items, limit, stateCopy, nestedRepoSearchQuery,
                                searchFunctionProvider::queryFolders, filters, projectRepos, isExactMatch,
                                SyntaxSearchUtils::getPathSearchState,
                                (contextUrlParam, includeActions, folders) -> getFoldersItems(contextUrlParam,
                                includeActions, folders, virtualRepoKey)
                        ));
            }

            if (items.size() < limit && SyntaxSearchUtils.shouldSearch(Type.FILE, types, stateCopy)) {
                stateCopy = executeSearchStage(
                        new SearchContext<>(
                                contextUrl, jdbcHelper, items, limit, stateCopy, nestedRepoSearchQuery,
                                searchFunctionProvider::queryFiles, filters, projectRepos, isExactMatch,
                                SyntaxSearchUtils::getFileSearchState,
                                (contextUrlParam, includeActions, files) -> getFileItems(contextUrlParam,
                                includeActions, files, virtualRepoKey)
                        ));
            }
        }
        return stateCopy;
    }

    private static String repoKeyOfNode(JdbcHelper jdbcHelper, String nodeId) throws SQLException {
        try (ResultSet resultSet = jdbcHelper.executeSelect(null, "select repo from nodes_view where node_id = ?",
                Long.valueOf(nodeId))) {
            // Returns null when no node has that id; the id must parse as a long or Long.valueOf
            // throws.
            return resultSet.next() ? resultSet.getString(1) : null;
        }
    }

    private static void enableIndexes(JdbcHelper jdbcHelper) {
        try {
            // Failures are logged and swallowed, so a failed SET never fails the search.
            jdbcHelper.executeUpdate("SET ENABLE_BITMAPSCAN=on");
            log.info("SET ENABLE_BITMAPSCAN=on");
            jdbcHelper.executeUpdate("SET ENABLE_SEQSCAN=on");
            log.info("SET ENABLE_SEQSCAN=on");
        } catch (SQLException e) {
            log.error("Error enabling indexes", e);
        }
    }

    private static void disableIndexes(JdbcHelper jdbcHelper) {
        try {
            // These PostgreSQL settings stop the planner from choosing bitmap and sequential
            // scans; failures are only logged, so the query then runs with the settings unchanged.
            jdbcHelper.executeUpdate("SET ENABLE_BITMAPSCAN=off");
            log.info("SET ENABLE_BITMAPSCAN=off");
            jdbcHelper.executeUpdate("SET ENABLE_SEQSCAN=off");
            log.info("SET ENABLE_SEQSCAN=off");
        } catch (SQLException e) {
            log.error("Error disabling indexes", e);
        }
    }

    @VisibleForTesting
    String getContextUrl(HttpServletRequest request) {
        // Kept separate so tests can supply a context URL without a servlet request.
        return HttpUtils.getServletContextUrl(request);
    }

    // Generic search execution method that works with any type T
    private <T> State executeSearchStage(SearchContext<T> context) throws SQLException {
        // The loop starts from the state handed in and replaces it after every page.
        State state = context.currentState();
        boolean autoComplete = context.query().autoComplete();
        // Autocomplete items carry no actions, and autocomplete reads only one page.
        boolean includeActions = !autoComplete;

        boolean needToContinue;
        do {
            // Each pass fetches up to QUERY_LIMIT rows after the state, then drops rows outside
            // the project and hidden rows.
            List<T> allItems = context.searcher().search(
                            context.query(), context.filters(), QUERY_LIMIT, state,
                            context.isExactMatch(), context.jdbcHelper())
                    .stream()
                    .filter(item -> matchesProject(item, context.projectRepos()))
                    .filter(this::isNotHidden)
                    .toList();

            // Visibility is filtered separately because the state is still taken from allItems, so
            // invisible rows advance the cursor instead of being fetched again.
            List<T> visibleItems = allItems.stream().filter(this::isVisible).toList();

            // Example: limit 50 with 45 items collected gives max 5; 8 visible rows then exceed
            // it, and only the first 5 are added.
            int max = context.limit() - context.items().size();
            boolean didVisibleItemsExceededMax = visibleItems.size() > max;

            // if the result has more items than the limit, we need to continue from the same state
            List<T> visibleItemsToReturn = didVisibleItemsExceededMax ? visibleItems.subList(0, max) : visibleItems;

            state = generateStateByResults(context, didVisibleItemsExceededMax, visibleItemsToReturn, allItems,
                    autoComplete);

            // Mapping may drop nodes whose repository config is missing, so fewer items than
            // visibleItemsToReturn can be added.
            context.items().addAll(context.mapper().map(context.contextUrl(), includeActions, visibleItemsToReturn));

            // Stops after one page for autocomplete, when no state comes back, or once the shared
            // item list reaches the limit.
            needToContinue = !autoComplete && state != null && context.items().size() < context.limit();
        } while (needToContinue);

        return state;
    }

    private static <T> State generateStateByResults(
            SearchContext<T> context, boolean didVisibleItemsExceededMax, List<T> visibleItemsToReturn,
            List<T> allItems, boolean autoComplete) {
        // After truncation the state comes from the last returned item, so the rows cut off are
        // fetched again on the next page; otherwise it comes from the whole filtered page.
        List<T> stateResults = didVisibleItemsExceededMax ? visibleItemsToReturn : allItems;
        // Autocomplete always gives a null state, which callers turn into STOP_STATE.
        return autoComplete ? null : context.stateExtractor().extract(stateResults);
    }

    @VisibleForTesting
    <T> boolean isVisible(T item) {
        // Admins see everything; for others a Repository is checked at its root and a Node at its
        // full relative path.
        if (securityService.isAdmin()) {
            return true;
        }
        RepoPath repoPath = switch (item) {
            case Repository r -> RepoPathFactory.create(r.repo());
            case Node n -> RepoPathFactory.create(n.repo(), getRelativePath(n));
            default -> throw new IllegalArgumentException("Unsupported item type: " + item.getClass());
        };
        return repositoryService.isRepoPathVisible(repoPath);
    }

    @VisibleForTesting
    <T> boolean matchesProject(T item, Set<String> projectRepos) {
        // An empty set means no project restriction.
        if (projectRepos.isEmpty()) {
            return true;
        }
        String repoKey = switch (item) {
            case Repository r -> r.repo();
            case Node n -> n.repo();
            default -> throw new IllegalArgumentException("Unsupported item type: " + item.getClass());
        };
        return projectRepos.contains(repoKey);
    }

    @VisibleForTesting
    <T> boolean isNotHidden(T item) {
        String repoKey = getRepoKeyFromItem(item);

        // The repo-level checks run first, so a hidden repository's nodes are never checked one by
        // one.
        if (!isRepoNotHidden(repoKey)) {
            return false;
        }

        if (!isObservabilityVisible(repoKey)) {
            return false;
        }

        // Only nodes go through the path-based checks.
        if (item instanceof Node node) {
            return isNotHiddenNode(node);
        }

        // Repositories are not checked for hidden files or patterns
        return true;
    }

    private <T> String getRepoKeyFromItem(T item) {
        return switch (item) {
            case Repository repo -> repo.repo();
            case Node node -> node.repo();
            default -> throw new IllegalArgumentException("Unsupported item type: " + item.getClass());
        };
    }

    private boolean isObservabilityVisible(String repoKey) {
        boolean isObservabilityOrFullSync = SystemRepos.isObservabilityRepo(repoKey) ||
                SystemRepos.isFullSyncRepo(repoKey);
        // Observability and full-sync system repositories show only when their system config marks
        // them visible; any other repository passes.
        return !isObservabilityOrFullSync || SystemRepos.SystemRepoConfig.getSystemRepo(repoKey).isVisible();
    }

    private boolean isRepoNotHidden(String repoKey) {
        // In-transit repositories and Release Bundles v2 distribution repositories are never
        // shown.
        return !SystemRepos.isInTransitRepo(repoKey) && !BundleConfigurationUtil.isReleaseBundlesV2DistributionRepoKey(
                repoKey);
    }

    private boolean isNotHiddenNode(Node node) {
        String repoKey = node.repo();
        String relativePath = getRelativePath(node);

        // Internal metadata paths are dropped before the costlier config and permission lookups.
        if (InternalMetadataChecker.isInternalMetadata(relativePath)) {
            return false;
        }

        String repoType = getRepoType(repoKey);
        // The manage permission is checked on the repository root and passed into the common
        // browse filters.
        boolean canManage = authorizationService.canManage(RepoPathFactory.create(repoKey));
        if (!BrowseUtils.passesCommonFilters(node.name(), relativePath, repoType, canManage)) {
            return false;
        }

        // Evidence paths are hidden only while evidence navigation is disabled.
        if (EvidenceConfigurationUtil.isEvidenceNavigationDisabled() &&
                EvidenceConfigurationUtil.isEvidencePath(relativePath)) {
            return false;
        }

        // Likewise, release bundle paths are hidden only while release bundle navigation is
        // disabled.
        return !BundleConfigurationUtil.isReleaseBundleNavigationDisabled() ||
                !BundleConfigurationUtil.isHiddenReleaseBundlePath(repoKey, relativePath);
    }

    private String getRelativePath(Node node) {
        String path = node.path();
        String name = node.name();
        // A path of "." marks the repository root: path "." with name "a.jar" gives "a.jar", and
        // path "libs" gives "libs/a.jar".
        return ".".equals(path) ? name : path + "/" + name;
    }

    private String getRepoType(String repoKey) {
        var repoConfig = repositoryService.getRepoConfigByKey(repoKey);
        // Gives null when the repository has no config.
        return repoConfig != null ? repoConfig.getPackageType().getType() : null;
    }

    private List<Item> getFileItems(String contextUrl, boolean includeActions, List<Node> files) {
        // A null virtual key keeps each node under its own repository key.
        return getNodeItems(contextUrl, includeActions, files, Type.FILE, null);
    }

    private List<Item> getFoldersItems(String contextUrl, boolean includeActions, List<Node> folders) {
        return getNodeItems(contextUrl, includeActions, folders, Type.FOLDER, null);
    }

    private List<Item> getFileItems(
            String contextUrl, boolean includeActions, List<Node> files, String virtualRepoKey) {
        return getNodeItems(contextUrl, includeActions, files, Type.FILE, virtualRepoKey);
    }

    private List<Item> getFoldersItems(
            String contextUrl, boolean includeActions, List<Node> folders, String virtualRepoKey) {
        return getNodeItems(contextUrl, includeActions, folders, Type.FOLDER, virtualRepoKey);
    }

    private List<Item> getNodeItems(
            String contextUrl, boolean includeActions, List<Node> nodes, Type itemType, String virtualRepoKey) {
        // Nodes whose repository config cannot be found are dropped through the empty Optional.
        return nodes.stream()
                .map(node -> createNodeItem(contextUrl, includeActions, node, itemType, virtualRepoKey))
                .flatMap(Optional::stream)
                .toList();
    }

    private Optional<Item> createNodeItem(
            String contextUrl, boolean includeActions, Node node, Type itemType, String virtualRepoKey) {
        // Looked up with the -cache suffix removed, so cache nodes take their remote repository's
        // config.
        Optional<RepositoryTypes> repositoryTypes = getRepositoryTypes(node.repo());

        if (repositoryTypes.isEmpty()) {
            return Optional.empty();
        }

        RepositoryTypes repoTypes = repositoryTypes.get();

        // Determine repository key and repo type
        String originalRepoKey = node.repo();
        // Only the displayed key switches to the virtual repository; path and name stay the node's
        // own.
        String repoKey = virtualRepoKey != null ? virtualRepoKey : originalRepoKey;

        // Calculate URLs and paths
        String downloadUrl = SyntaxSearchUtils.getDownloadUrl(contextUrl, node.repo(), node.path(), node.name());
        String fullPath = SyntaxSearchUtils.getFullPath(originalRepoKey, node.path(), node.name());

        // Only replace repo key when searching within a virtual repository
        String updatedDownloadUrl = replaceRepoKeyInDownloadUrl(downloadUrl, originalRepoKey, virtualRepoKey);
        String updatedFullPath = replaceRepoKeyInFullPath(fullPath, originalRepoKey, virtualRepoKey);

        String repoType;
        // The label is "virtual" inside a virtual search, "cached" for remote-cache content, and
        // otherwise the lowercase repo type name.
        if (virtualRepoKey != null) {
            repoType = "virtual";
        } else if (repoTypes.repoType().equals(RepoDetailsType.REMOTE)) {
            repoType = "cached";
        } else {
            repoType = repoTypes.repoType().typeNameLowercase();
        }

        List<String> actions = null;
        if (includeActions) {
            // Actions are computed against the real repository path, not the virtual one.
            String path = RepoPathFactory.create(node.repo(), getRelativePath(node)).toPath();
            actions = itemType == Type.FILE ?
                    itemActionsPopulator.populateForFile(repoTypes.repoType().typeName(), repoTypes.repoPkgType(), path)
                    : itemActionsPopulator.populateForFolder(repoTypes.repoType().typeName(), repoTypes.repoPkgType(),
                    path);
        }

        // Folders always report size 0; only files carry their binary length.
        return Optional.of(new Item(
                repoKey,
                node.path(),
                node.name(),
                repoTypes.repoPkgType(),
                repoType,
                updatedDownloadUrl,
                updatedFullPath,
                itemType == Type.FILE ? node.binLength() : 0L,
                node.modified(),
                node.created(),
                itemType,
                actions
        ));
    }

    /**
     * Example: with key libs-local and virtual key libs, "ctx/libs-local/a.jar" becomes
     * "ctx/libs/a.jar"; Pattern.quote makes the key match literally, and (/|$) stops "libs-local2"
     * from matching.
     */
    private String replaceRepoKeyInDownloadUrl(String downloadUrl, String originalRepoKey, String virtualRepoKey) {
        if (virtualRepoKey == null) {
            return downloadUrl;
        }
        // Replace the first occurrence of "/originalRepoKey/" or "/originalRepoKey" at the end with "/virtualRepoKey/"
        // or "/virtualRepoKey"
        String localRepoKeyPattern = Pattern.quote(originalRepoKey);
        // Only the first match is replaced and the captured slash or end is kept.
        return downloadUrl.replaceFirst("/" + localRepoKeyPattern + "(/|$)", "/" + virtualRepoKey + "$1");
    }

    private String replaceRepoKeyInFullPath(String fullPath, String originalRepoKey, String virtualRepoKey) {
        if (virtualRepoKey == null) {
            return fullPath;
        }
        // Replace the first occurrence of "originalRepoKey/" or "originalRepoKey" at the start of path
        // with "virtualRepoKey/" or "virtualRepoKey"
        String localRepoKeyPattern = Pattern.quote(originalRepoKey);
        // Anchored at the start, so "libs-local/a/b.jar" becomes "libs/a/b.jar" while the same
        // text later in the path is left alone.
        return fullPath.replaceFirst("^" + localRepoKeyPattern + "(/|$)", virtualRepoKey + "$1");
    }

    @VisibleForTesting
    Optional<RepositoryTypes> getRepositoryTypes(String repoKey) {
        // Strips the -cache suffix so cache nodes resolve to their remote repository's config.
        repoKey = PathUtils.removeDashCache(repoKey);
        RepoConfig repoConfig = repositoryService.getRepoConfigByKey(repoKey);
        if (repoConfig == null) {
            log.warn("Repository '{}' not found, skipping item", repoKey);
            return Optional.empty();
        }
        RepoDetailsType repoType = repoConfig.getRepoType();
        // The package type string is reused as repoPkgType for every item and action list from
        // this repository.
        String repoPkgType = repoConfig.getPackageType().getType();

        return Optional.of(new RepositoryTypes(repoType, repoPkgType));
    }

    private List<Item> getRepoItems(String contextUrl, boolean includeActions, List<Repository> repositories) {
        return repositories.stream()
                .map(repository -> {
                    // if the repo type is remote we should add `-cache` to the key
                    String repoKey = repository.type().equals("remote") ? repository.repo() + "-cache" : repository.repo();

                    List<String> actions = null;
                    if (includeActions) {
                        String path = RepoPathFactory.create(repository.repo(), "").toPath();
                        actions = itemActionsPopulator.populateForRepository(repository.type(),
                                repository.packageType(), path);
                    }
                    // A repository item has an empty path, its key as both name and full path, and
                    // size 0.
                    return new Item(
                            repoKey,
                            "",
                            repoKey,
                            repository.packageType(),
                            repository.type().equals("remote") ? "cached" : repository.type(),
                            SyntaxSearchUtils.getDownloadUrl(contextUrl, repository.repo(), "", ""),
                            repoKey,
                            0L,
                            repository.modified(),
                            repository.created(),
                            Type.REPO,
                            actions
                    );
                })
                .toList();
    }

    @FunctionalInterface
    private interface SearchFunction<T> {
        /**
         * Matches the query methods of SearchFunctionProvider, so they can be passed by method
         * reference.
         */
        List<T> search(
                Query query, Filters filters, int queryLimit, State state, boolean isExactMatch, JdbcHelper jdbcHelper
        ) throws SQLException;
    }

    @FunctionalInterface
    private interface StateExtractor<T> {
        /**
         * Turns one filtered page into the state to resume from; executeSearchStage treats null as
         * no further page.
         */
        State extract(List<T> items);
    }

    @FunctionalInterface
    private interface ItemsMapper<T> {
        /**
         * Turns a page of raw rows into UI items; includeActions is false for autocomplete.
         */
        List<Item> map(String contextUrl, boolean includeActions, List<T> items);
    }

    /**
     * Bundles one stage's inputs; items is the shared list all stages append to, and limit counts
     * across every stage.
     */
    private record SearchContext<T>(
            String contextUrl,
            JdbcHelper jdbcHelper,
            List<Item> items,
            int limit,
            State currentState,
            Query query,
            SearchFunction<T> searcher,
            Filters filters,
            Set<String> projectRepos,
            boolean isExactMatch,
            StateExtractor<T> stateExtractor,
            ItemsMapper<T> mapper
    ) {}

    /**
     * disableIndexes records which parallel branch produced the result.
     */
    private record Result(boolean disableIndexes, List<Item> items, State state, boolean hasTimeout) {}

    /**
     * Repository type and package type string that createNodeItem uses to label items and build
     * actions.
     */
    record RepositoryTypes(RepoDetailsType repoType, String repoPkgType) {

        public static final RepositoryTypes GENERIC_LOCAL = new RepositoryTypes(RepoDetailsType.LOCAL, "generic");
    }

    @Override
    public void setSearchFunctionProvider(SearchFunctionProvider searchFunctionProvider) {
        // Replaces the provider used by every later stage and query method.
        this.searchFunctionProvider = searchFunctionProvider;
    }

    @Override
    @Transactional(readOnly = true)
    public StageResult<Repository> runRepoQuery(boolean queryByAdmin, Query query, Filters filters, int resultsLimit,
                                                State state, boolean includeTotal, Deadline deadline) {
        try {
            return new StageResult<>(searchFunctionProvider.queryRepositories(query, filters, resultsLimit, state, false,
                    jdbcHelper), SyntaxSearchTimeoutTracker.hasTimeout(), false);
        } catch (SQLException e) {
            throw new SyntaxSearchServiceException(e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public StageResult<Node> runNodeQuery(boolean queryByAdmin, boolean excludeProperties, Query query, Filters filters,
                                          int resultsLimit, State state, boolean includeTotal, Deadline deadline) {
        try {
            // A folder state continues the folder stage; anything else pages through files.
            return new StageResult<>(state != null && state.type() == Type.FOLDER
                    ? searchFunctionProvider.queryFolders(query, filters, resultsLimit, state, false, jdbcHelper)
                    : searchFunctionProvider.queryFiles(query, filters, resultsLimit, state, false, jdbcHelper),
                    SyntaxSearchTimeoutTracker.hasTimeout(), false);
        } catch (SQLException e) {
            throw new SyntaxSearchServiceException(e);
        }
    }
}
