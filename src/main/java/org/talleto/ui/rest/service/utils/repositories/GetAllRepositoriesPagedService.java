/*
 * Serves a paged list of repository keys, each paired with its kind (local, remote or federated),
 * for one project. Results are filtered by a key substring, by package types, and by the kind
 * checkboxes sent in the request. execute reads the query parameters into instance fields and
 * builds one fetcher per chosen kind, or one combined fetcher when no kind is chosen. PagingUtils
 * then merges the fetchers into a single ContinueResult starting at the continue index. Each
 * fetcher reloads its list, skips the offset, applies the filter built from those fields and takes
 * up to the limit; execute must set the fields before any fetcher or filter runs.
 */
package org.talleto.ui.rest.service.utils.repositories;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.FederatedRepoConfig;
import org.talleto.model.LocalCacheRepoConfig;
import org.talleto.model.LocalConfig;
import org.talleto.model.LocalRepoConfig;
import org.talleto.model.RealRepoConfig;
import org.talleto.model.RemoteRepoConfig;
import org.talleto.model.RepoConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepositoryConfigServiceHelper;
import org.talleto.repo.system.SystemRepos;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.utils.RequestUtils;
import org.jfrog.common.StreamSupportUtils;
import org.jfrog.commons.continues.ContinueIndexPage;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;
import org.jfrog.commons.continues.util.ContinueResultIndexUtils;
import org.jfrog.commons.continues.util.PagingUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each container lookup its own instance, which matters because execute
 * stores request values in fields that the filter lambdas read later.
 */
@Component
@Scope("prototype")
public class GetAllRepositoriesPagedService implements RestService {
    private RepositoryService repoService;
    private RepositoryConfigService repositoryConfigService;
    /**
     * Project whose repos are listed; every fetcher and count reads it.
     */
    private String projectKey;
    /**
     * Substring required in repo keys; execute turns a missing parameter into an empty string,
     * which String.contains finds in every key.
     */
    private String repoSearchStr;
    /**
     * Allowed package type names; an empty list lets every package type through the required-repo
     * filters.
     */
    private List<String> packageTypeSearchStrs;

    @Autowired
    public void setRepoService(RepositoryService repoService) {
        this.repoService = repoService;
    }

    @Autowired
    public void setRepositoryConfigService(RepositoryConfigService repositoryConfigService){
        this.repositoryConfigService = repositoryConfigService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // get request filter parameters
        this.projectKey = RequestUtils.getProjectKeyFromRequest(request);
        this.repoSearchStr = StringUtils.defaultString(request.getQueryParamByKey("repoSearchStr"));
        // Each repoType value is compared with a repo's package type name, not with its local,
        // remote or federated kind.
        this.packageTypeSearchStrs = request.getQueryParamListByKey("repoType");

        // assign default false in case parameters are not given.
        boolean isAnyLocalRepo = Boolean.parseBoolean(request.getQueryParamByKey("isAnyLocalRepo"));
        boolean isAnyRemoteRepo = Boolean.parseBoolean(request.getQueryParamByKey("isAnyRemoteRepo"));
        boolean isAnyFederatedRepo = Boolean.parseBoolean(request.getQueryParamByKey("isAnyFederatedRepo"));

        // continue state defaults to 0.
        String continueState = request.getQueryParamByKey("continueState");
        // A missing or blank continueState starts paging at index 0; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (StringUtils.isBlank(continueState)) {
            continueState = "0";
        }

        // A blank limit becomes null and is passed to ContinueIndexPage as is; any other value is
        // parsed, so non-numeric text throws.
        Long limit = StringUtils.isNotBlank(request.getQueryParamByKey("limit")) ? Long.parseLong(request.getQueryParamByKey("limit")) : null ;
        ContinueIndexPage cip = new ContinueIndexPage(Long.parseLong(continueState), limit);

        // Get the fetchers functions to be used
        List<FetchFunction<RepoKeyType>> functions = generateFetchFunctions(isAnyLocalRepo, isAnyRemoteRepo, isAnyFederatedRepo);

        // Get the required total repositories
        Long totalRequiredRepos = null;
        // The filtered total is computed only for the first page (continue index 0); later pages
        // set a null total.
        if(Long.parseLong(continueState) == 0)
            totalRequiredRepos = getTotalRequiredRepos(isAnyLocalRepo, isAnyRemoteRepo, isAnyFederatedRepo);

        // Get the result
        ContinueResult<RepoKeyType>  cr = PagingUtils.getPagingFromMultipleFunctions(cip, functions);
        // Set the total required repos
        cr.setTotalRequiredDataAmount(totalRequiredRepos);

        response.iModel(cr);
    }

    /**
     * Each FetchFunction pairs a fetcher with the size of the unfiltered list it pages over. These
     * sizes therefore include special and non-matching repos, unlike the total from
     * getTotalRequiredRepos.
     */
    private List<FetchFunction<RepoKeyType>> generateFetchFunctions(boolean isAnyLocalRepo, boolean isAnyRemoteRepo, boolean isAnyFederatedRepo) {
        List<FetchFunction<RepoKeyType>> functions;
        // if any of the checkboxes is marked, fetch only the marked repo types.
        if (isAnyLocalRepo || isAnyRemoteRepo || isAnyFederatedRepo) {
            // One project filter is built here and shared by the remote and federated size
            // lookups.
            Function<String, Boolean> projectFilter = repoService.createProjectReposFilter(projectKey);
            functions = new ArrayList<>();
            // Fetchers are added local first, then remote, then federated, and PagingUtils
            // receives them in that order.
            if(isAnyLocalRepo)
                functions.add(new FetchFunction<>(this::getLocalRepos, (long)repoService.getLocalRepoConfigsByProject(projectKey).size()));

            if(isAnyRemoteRepo)
                functions.add(new FetchFunction<>(this::getRemoteRepos, (long)repositoryConfigService.getRepoConfigKeysByProjectAndType(
            projectFilter, Set.of(RepoDetailsType.REMOTE)).size()));

            if(isAnyFederatedRepo)
                functions.add(new FetchFunction<>(this::getFederatedRepos, (long)repositoryConfigService.getRepoConfigKeysByProjectAndType(
            projectFilter, Set.of(RepoDetailsType.FEDERATED)).size()));
        }
        else { // if no checkboxes marked take local,remote and federated repos.
            // With no kind chosen, a single fetcher covers all three kinds and is sized by the
            // same combined list it reads.
            functions = List.of(new FetchFunction<>(this::getLocalRemoteAndFederatedRepos,
                    (long)repoService.getLocalFederatedAndRemoteRepoConfigsByProject(projectKey).size()));
        }
        return functions;
    }

    /**
     *
     * @return Local,Remote and federated repos.
     */
    private ContinueResult<RepoKeyType> getLocalRemoteAndFederatedRepos(Integer skip, Integer limit) {
        // The full list is reloaded on every call. Skip counts raw entries before filtering, so
        // excluded repos still advance the offset. Example: skip 2 and limit 3 on 10 repos drop
        // the first two entries, then take the first three remaining ones that pass
        // requiredReposFilter.
        List<RealRepoConfig> allRequiredLocalRemoteAndFederatedRepoConfigs = repoService.getLocalFederatedAndRemoteRepoConfigsByProject(projectKey);
        List<RealRepoConfig> offsetRepoConfigs = StreamSupportUtils.stream(allRequiredLocalRemoteAndFederatedRepoConfigs)
                .skip(skip)
                .filter(repo -> requiredReposFilter().apply(repo))
                .limit(limit)
                .toList();

        // The continue index for the next page is derived from the full list, the returned slice
        // and the limit.
        int lastIndex = ContinueResultIndexUtils.getLastIndex(allRequiredLocalRemoteAndFederatedRepoConfigs, offsetRepoConfigs, limit);

        // return local, remote and federated repos
        return new ContinueResult<>(lastIndex, getRepoKeyType(offsetRepoConfigs));
    }


    /**
     * @return local repos
     */
    private ContinueResult<RepoKeyType> getLocalRepos(Integer skip, Integer limit) {
        // Pages the same way as getLocalRemoteAndFederatedRepos (skip, then filter, then limit),
        // but over LocalConfig entries and with requiredRepoConfigsFilter.
        List<LocalConfig> allRequiredLocalRepoConfigs = repoService.getLocalRepoConfigsByProject(projectKey);

        List<LocalConfig> offsetRepoConfigs = StreamSupportUtils.stream(allRequiredLocalRepoConfigs)
                .skip(skip)
                .filter(repo -> requiredRepoConfigsFilter().apply(repo))
                .limit(limit)
                .toList();

        int lastIndex = ContinueResultIndexUtils.getLastIndex(allRequiredLocalRepoConfigs, offsetRepoConfigs, limit);


        // getRepoConfigKeyType is used because the list holds LocalConfig entries, and that method
        // reports LocalCacheRepoConfig entries with the remote kind.
        return new ContinueResult<>(lastIndex, getRepoConfigKeyType(offsetRepoConfigs));
    }

    /**
     * @return remote repos
     */
    private ContinueResult<RepoKeyType> getRemoteRepos(Integer skip, Integer limit) {
        return getRepos(skip, limit, RepoDetailsType.REMOTE);
    }

    /**
     * @return federated repos
     */
    private ContinueResult<RepoKeyType> getFederatedRepos(Integer skip, Integer limit) {
        return getRepos(skip, limit, RepoDetailsType.FEDERATED);
    }

    /**
     * Shared paging for the remote and federated fetchers. The project's configs of one detail
     * type are loaded fresh on each call, then skipped, filtered and limited as in the other
     * fetchers.
     */
    private ContinueResult<RepoKeyType> getRepos(Integer skip, Integer limit, RepoDetailsType repoDetailsType) {
        List<RepoConfig> repoConfigs = repositoryConfigService.getRepoConfigsByProjectAndType(
                repoService.createProjectReposFilter(projectKey), Set.of(repoDetailsType));

        List<RepoConfig> offsetRepoConfigs = StreamSupportUtils.stream(repoConfigs)
                .skip(skip)
                .filter(repo -> requiredReposFilter().apply(repo))
                .limit(limit)
                .toList();

        int lastIndex = ContinueResultIndexUtils.getLastIndex(repoConfigs, offsetRepoConfigs, limit);

        return new ContinueResult<>(lastIndex, getRepoKeyType(offsetRepoConfigs));
    }

    /**
     * @return synthetic repository checks functions that the repo is Info(metadata), Release Bundles,
     * internal integration repos(InTransit,Observability and full sync repos)
     */
    private Function<RepoConfig, Boolean> specialRepoConfigFilter() {
        // Returns true for repos hidden from the list: info package types, release bundles, and
        // the in-transit, observability and full-sync system repos, which are matched by key.
        return repoDesc -> RepositoryConfigServiceHelper.isInfoRepo(repoDesc.getPackageType())
                || RepoType.ReleaseBundles.equals(repoDesc.getPackageType()) || SystemRepos.isInTransitRepo(repoDesc.getKey())
                || SystemRepos.isObservabilityRepo(repoDesc.getKey()) || SystemRepos.isFullSyncRepo(repoDesc.getKey());
    }

    /**
     * @return synthetic repository checks functions that the repo is Info(metadata), Release Bundles,
     * internal integration repos(InTransit,Observability and full sync repos)
     */
    private Function<RepoConfig, Boolean> specialRepoFilter() {
        // Same checks as specialRepoConfigFilter; requiredReposFilter relies on this copy.
        return repoConfig -> RepositoryConfigServiceHelper.isInfoRepo(repoConfig.getPackageType())
                || RepoType.ReleaseBundles.equals(repoConfig.getPackageType()) || SystemRepos.isInTransitRepo(repoConfig.getKey())
                || SystemRepos.isObservabilityRepo(repoConfig.getKey()) || SystemRepos.isFullSyncRepo(repoConfig.getKey());
    }

    /**
     * @return checks that the repo is not special, its key contains the search string and its package type matches.
     */
    private Function<RepoConfig, Boolean> requiredReposFilter() {
        // A repo passes only if it is not special, its key contains repoSearchStr (a
        // case-sensitive match), and, when package types were given, its package type name is one
        // of them. A new special-repo function is built for each repo tested.
        return repo -> !specialRepoFilter().apply(repo)
                && repo.getKey().contains(repoSearchStr) &&
                (packageTypeSearchStrs.isEmpty() ||
                        packageTypeSearchStrs.contains(repo.getPackageType().getType()));
    }

    /**
     * @return checks that the repo is not special, its key contains the search string and its package type matches.
     */
    private Function<RepoConfig, Boolean> requiredRepoConfigsFilter() {
        // Same rule, built on specialRepoConfigFilter; getLocalRepos and the local count in
        // getTotalRequiredRepos use it.
        return repo -> !specialRepoConfigFilter().apply(repo)
                && repo.getKey().contains(repoSearchStr) &&
                (packageTypeSearchStrs.isEmpty() ||
                        packageTypeSearchStrs.contains(repo.getPackageType().getType()));
    }

    /**
     * @param filteredRepoConfigs Filtered repos list
     * @return list of repoKeyType that is type of repo(local,remote,federated) and its key.
     */
    private List<RepoKeyType> getRepoKeyType(@NonNull List<? extends RepoConfig> filteredRepoConfigs) {
        // Output keeps the input order. FederatedRepoConfig is tested before LocalRepoConfig, and
        // a config of none of the three classes is dropped, so the result can be shorter than the
        // page that was filtered.
        List<RepoKeyType> repos = new ArrayList<>();
        filteredRepoConfigs.forEach(repoConfig -> {
            if (repoConfig instanceof FederatedRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.FEDERATED.typeNameLowercase(), repoConfig.getKey()));
            } else if (repoConfig instanceof LocalRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.LOCAL.typeNameLowercase(), repoConfig.getKey()));
            } else if (repoConfig instanceof RemoteRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.REMOTE.typeNameLowercase(), repoConfig.getKey()));
            }
        });

        return repos;
    }

    /**
     * @return list of repoKeyType that is type of repo(local,remote,federated) and its key.
     */
    private List<RepoKeyType> getRepoConfigKeyType(@NonNull List<? extends LocalConfig> localConfigs) {
        // Works like getRepoKeyType, except that local cache configs are reported with the remote
        // kind; configs of any other class are dropped.
        List<RepoKeyType> repos = new ArrayList<>();
        localConfigs.forEach(localConfig -> {
            if (localConfig instanceof FederatedRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.FEDERATED.typeNameLowercase(), localConfig.getKey()));
            } else if (localConfig instanceof LocalRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.LOCAL.typeNameLowercase(), localConfig.getKey()));
            } else if (localConfig instanceof LocalCacheRepoConfig || localConfig instanceof RemoteRepoConfig) {
                repos.add(new RepoKeyType(RepoDetailsType.REMOTE.typeNameLowercase(), localConfig.getKey()));
            }
        });

        return repos;
    }

    /**
     * @param isAnyLocalRepo     true if local repositories have been selected
     * @param isAnyRemoteRepo    true if remote repositories have been selected
     * @param isAnyFederatedRepo true if federated repositories have been selected
     * @return the total number of repositories marked as required.
     */
    private long getTotalRequiredRepos(boolean isAnyLocalRepo, boolean isAnyRemoteRepo, boolean isAnyFederatedRepo) {
        // if no marked repositories, take local, remote and federated repos.
        if (!isAnyLocalRepo && !isAnyRemoteRepo && !isAnyFederatedRepo) {
            // Counts with the same filters the fetchers use, so unlike the FetchFunction sizes
            // this total excludes special and non-matching repos.
            return repoService.getLocalFederatedAndRemoteRepoConfigsByProject(projectKey).stream()
                    .filter(repo -> requiredReposFilter().apply(repo))
                    .count();
        } else {
            // Adds up the filtered counts of the chosen kinds, matching the fetchers built by
            // generateFetchFunctions. Example: 4 matching local repos and 2 matching remote repos
            // give 6.
            long sum = 0;
            if (isAnyLocalRepo) {
                sum += repoService.getLocalRepoConfigsByProject(projectKey).stream()
                        .filter(repo -> requiredRepoConfigsFilter().apply(repo))
                        .count();
            }

            if (isAnyRemoteRepo) {
                // Each count reloads its configs and builds a fresh project filter instead of
                // reusing the lists loaded for the fetchers.
                sum += repositoryConfigService.getRepoConfigsByProjectAndType(repoService.createProjectReposFilter(projectKey), Set.of(RepoDetailsType.REMOTE)).stream()
                        .filter(repo -> requiredReposFilter().apply(repo))
                        .count();
            }

            if (isAnyFederatedRepo) {
                sum += repositoryConfigService.getRepoConfigsByProjectAndType(repoService.createProjectReposFilter(projectKey), Set.of(RepoDetailsType.FEDERATED)).stream()
                        .filter(repo -> requiredReposFilter().apply(repo))
                        .count();
            }

            return sum;
        }
    }
}
