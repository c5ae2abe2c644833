/*
 * Answers repository auto-complete requests with one page of repository config records. It reads
 * search, repoType, packageType, projects, limit and continueState from the query, rejects
 * malformed paging values and checks project admin rights. It then loads the configs that match
 * the search, sorts them with RepoKeyAutoCompleteComparator, filters them by repo type, package
 * type and project, and pages the result through a single fetch function. The continue state is an
 * index offset into the filtered list. Prototype scope gives each injection point its own
 * instance.
 */
package org.talleto.ui.rest.service.utils.repositories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talleto.api.config.RepositoryConfigService;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.AutoCompleteRepoConfigRecord;
import org.talleto.projects.ProjectsService;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.service.RepoKeyAutoCompleteComparator;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.exception.AuthorizationRestException;
import org.talleto.ui.rest.resource.utils.AutoCompleteConstants;
import org.jfrog.commons.continues.ContinueIndexPage;
import org.jfrog.commons.continues.ContinueResult;
import org.jfrog.commons.continues.FetchFunction;
import org.jfrog.commons.continues.util.ContinueResultIndexUtils;
import org.jfrog.commons.continues.util.PagingUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AutoCompleteRepositoriesServiceImpl implements RestService<AutoCompleteRepoConfigRecord> {

    private RepositoryConfigService repositoryConfigService;
    private ProjectsService projectsService;

    /**
     * Both services arrive through this one setter, and execute uses both of them, so the setter
     * must run before any request is handled.
     */
    @Autowired
    public void setRepositoryConfigService(RepositoryConfigService repositoryConfigService
            , ProjectsService projectsService) {
        this.repositoryConfigService = repositoryConfigService;
        this.projectsService = projectsService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String search = request.getQueryParamByKey("search");
        List<String> repoTypes = request.getQueryParamListByKey("repoType");
        List<String> packageTypes = request.getQueryParamListByKey("packageType");
        String projectKeys = request.getQueryParamByKey("projects");
        // A value such as "p1,p2" becomes ["p1","p2"]. A blank or absent value gives an empty
        // list, which turns off both the admin check and the project filter.
        List<String> projectsKeysList = StringUtils.isNotBlank(projectKeys) ? List.of(projectKeys.split(",")) : new ArrayList<>();

        String limitStr = request.getQueryParamByKey("limit");
        String continueState = request.getQueryParamByKey("continueState");

        // A blank value skips this check and takes a default below. A non-blank value must be all
        // digits, so "-5" or "10a" is rejected here before the parse calls further down.
        if (StringUtils.isNotBlank(limitStr) && (!StringUtils.isNumeric(limitStr) || Long.parseLong(limitStr) < 0)) {
            response.error("Limit must be a number and greater than 0");
            return;
        }
        if (StringUtils.isNotBlank(continueState) && (!StringUtils.isNumeric(continueState) || Long.parseLong(continueState) < 0)) {
            response.error("ContinueState must be a number and greater than 0");
            return;
        }

        // Runs before the names are mapped to RepoDetailsType, so a removed FEDERATED entry never
        // reaches the filter.
        repoTypes = filterIneligibleRepoTypes(repoTypes);

        // Throws AuthorizationRestException at the first listed project the caller is not admin
        // of, before any repository is loaded.
        validateProjectsAccess(projectsKeysList);

        // Names that byNativeName does not know map to null and are dropped. A request that lists
        // only unknown types therefore ends with an empty list, which means no repo-type filtering
        // at all.
        List<RepoDetailsType> repoDetailsTypeList = repoTypes.stream()
                .map(RepoDetailsType::byNativeName)
                .filter(Objects::nonNull)
                .toList();
        List<RepoType> packageTypeList = packageTypes.stream().map(RepoType::fromType).toList();
        // With no limit given, the default constant string is parsed. With no continueState given,
        // the init value is used, and that value is also what marks a request as a first page.
        Long limit = StringUtils.isEmpty(limitStr) ? Long.parseLong(AutoCompleteConstants.AUTO_COMPLETE_LIMIT_DEFAULT_VALUE) : Long.parseLong(limitStr);
        Long continueStateLong = StringUtils.isEmpty(continueState) ?
                AutoCompleteConstants.AUTO_COMPLETE_CONTINUE_STATE_INIT_VALUE :
                Long.parseLong(continueState);
        ContinueIndexPage cip = new ContinueIndexPage(continueStateLong, limit);

        // Sorting happens before filtering and paging, so every page is a slice of the same
        // ordered list.
        List<AutoCompleteRepoConfigRecord> repos = repositoryConfigService.getAllRepoConfigsBySearchPattern(search)
                .stream()
                .sorted(new RepoKeyAutoCompleteComparator(search))
                .map(AutoCompleteRepoConfigRecord::valueOf)
                .toList();

        List<AutoCompleteRepoConfigRecord> filteredRepos = filteredReposByParams(repos, repoDetailsTypeList, packageTypeList, projectsKeysList);

        // Stays null on later pages. For example, with 42 matching repos the first call reports 42
        // and requests with a non-initial continue state report null.
        Long totalRequiredRepos = null;
        if (continueStateLong.equals(AutoCompleteConstants.AUTO_COMPLETE_CONTINUE_STATE_INIT_VALUE)) {
            totalRequiredRepos = (long) filteredRepos.size();
        }

        ContinueResult<AutoCompleteRepoConfigRecord> cr = PagingUtils.getPagingFromMultipleFunctions(
                cip, getFetchFunctions(filteredRepos));
        cr.setTotalRequiredDataAmount(totalRequiredRepos);
        response.iModel(cr);
    }

    /**
     * When policyCleanupFederatedPackageEnabled is off, entries equal to FEDERATED ignoring case,
     * such as "federated", are removed. When it is on, the list passes through unchanged.
     */
    private List<String> filterIneligibleRepoTypes(List<String> repoTypes) {
        if (!ConstantValues.policyCleanupFederatedPackageEnabled.getBoolean()) {
            return repoTypes.stream()
                    .filter(type -> !type.equalsIgnoreCase(RepoDetailsType.FEDERATED.name()))
                    .toList();
        }
        return repoTypes;
    }

    private List<AutoCompleteRepoConfigRecord> filteredReposByParams(List<AutoCompleteRepoConfigRecord> repos,
                                                                     List<RepoDetailsType> repoTypes,
                                                                     List<RepoType> packageTypes,
                                                                     List<String> projectsKeysList) {
        boolean filterByRepoType = !repoTypes.isEmpty();
        boolean filterByPackageType = !packageTypes.isEmpty();

        // An empty search result returns at once and so skips the project lookup.
        if (repos.isEmpty()) {
            return Collections.emptyList();
        }

        // A record must pass each active filter. An empty type list turns that filter off, so with
        // only packageType given, every repo of those package types is kept whatever its repo
        // type.
        List<AutoCompleteRepoConfigRecord> filteredRepos = repos.stream()
                .filter(repoConfig -> {
                    if (filterByRepoType) {
                        RepoDetailsType repoType = repoConfig.repoType();
                        if (!repoTypes.contains(repoType)) {
                            return false;
                        }
                    }
                    if (filterByPackageType) {
                        RepoType packageType = repoConfig.packageType();
                        if (!packageTypes.contains(packageType)) {
                            return false;
                        }
                    }
                    return true;
                })
                .toList();
        return filterReposByProjects(filteredRepos, projectsKeysList);
    }

    private void validateProjectsAccess(List<String> projectsKeysList) {
        for (String projectKey : projectsKeysList) {
            if (!projectsService.isProjectAdmin(projectKey)) {
                throw new AuthorizationRestException();
            }
        }
    }

    /**
     * Keeps only repos whose key maps to one of the requested projects. A key missing from the
     * returned map is dropped. Filtering the original list keeps the sorted order.
     */
    private List<AutoCompleteRepoConfigRecord> filterReposByProjects(List<AutoCompleteRepoConfigRecord> repos, List<String> projectsKeysList) {
        if (projectsKeysList.isEmpty()) {
            return repos;
        }

        Set<String> repoKeys = getRepoKeys(repos);
        Map<String, String> repoKeyToProjectMap = getRepoKeyToProjectMap(repoKeys);
        Set<String> filteredRepoKeys = getFilteredRepoKeys(repoKeyToProjectMap, projectsKeysList);

        return repos.stream()
                .filter(repo -> filteredRepoKeys.contains(repo.repoKey()))
                .toList();
    }

    private Set<String> getRepoKeys(List<AutoCompleteRepoConfigRecord> repos) {
        return repos.stream()
                .map(AutoCompleteRepoConfigRecord::repoKey)
                .collect(Collectors.toSet());
    }

    private Map<String, String> getRepoKeyToProjectMap(Set<String> repoKeys) {
        return projectsService.getRepoKeyToProjectMap(repoKeys, false);
    }

    private Set<String> getFilteredRepoKeys(Map<String, String> repoKeyToProjectMap, List<String> projectsKeysList) {
        return repoKeyToProjectMap.entrySet().stream()
                .filter(entry -> projectsKeysList.contains(entry.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * Builds one FetchFunction whose declared total is the list size. The paging utility calls it
     * with skip and limit. With 25 records, skip 20 and limit 10, the lambda returns records 20 to
     * 24, and getLastIndex works out the last index from the full list, that slice and the limit.
     */
    public List<FetchFunction<AutoCompleteRepoConfigRecord>> getFetchFunctions(
            List<AutoCompleteRepoConfigRecord> repoConfigs) {
        return List.of(new FetchFunction<>((skip, limit) -> {
            List<AutoCompleteRepoConfigRecord> offsetRepoConfigs = repoConfigs.stream()
                    .skip(skip)
                    .limit(limit)
                    .toList();
            int lastIndex = ContinueResultIndexUtils.getLastIndex(repoConfigs,
                    offsetRepoConfigs, limit);
            return new ContinueResult<>(lastIndex, offsetRepoConfigs);
        }, (long) repoConfigs.size()));
    }
}
