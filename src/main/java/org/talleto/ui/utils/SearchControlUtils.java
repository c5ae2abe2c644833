package org.talleto.ui.utils;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.talleto.api.repo.RepositoryService;
import org.talleto.api.search.SearchControlsBase;
import org.talleto.api.search.artifact.ChecksumSearchControls;
import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.checksum.ChecksumType;
import org.talleto.common.ConstantValues;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.projects.ProjectsService;
import org.talleto.projects.ProjectsUtils;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUISearchModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.search.AqlUiSearchControls;
import org.talleto.util.RepoPathUtils;

/**
 * Utility methods to help prepare search queries
 */
public class SearchControlUtils {
    /**
     * Read once at class initialization, so later changes to the setting are not seen here.
     */
    private final static int MAX_SEARCH_REPOS_FOR_PROJECT = ConstantValues.searchInProjectMaxReposToProcess.getInt();
    /**
     * Id of the AQL model entry that holds the repo keys to search.
     */
    private final static String REPO_AQL_SEARCH_ID = "repo";

    private SearchControlUtils() {
    }

    /**
     * Ensuring that the every repo to perform search on is part of this project
     * Among all repos from the project, we want to select the one which are part of the project and are selected
     * to be used for search in the {@link SearchControlsBase#getSelectedRepoForSearch()}, which is the list
     * of repos that came in the request and received from the user.
     * There is a System property to limit the amount of repos processed per search request
     * ({@link ConstantValues#searchInProjectMaxReposToProcess}).
     *
     * @param controls {@link SearchControlsBase}
     * @param projectKey project key
     * @param projectsService
     * @param repoService
     */
    public static void narrowSearchToProjectRepos(SearchControlsBase controls, String projectKey,
            ProjectsService projectsService, RepositoryService repoService) {
        // Blank or default project keys leave the controls exactly as received.
        if (StringUtils.isBlank(projectKey) || ProjectsUtils.isDefaultProject(projectKey)) {
            return;
        }

        Set<String> projectRepos = projectsService.getProjectRepositoriesKeys(projectKey, false);
        List<String> userSelectedRepos = controls.getSelectedRepoForSearch();
        List<String> reposForSearch = limitSearchToProjectRepos(userSelectedRepos, projectRepos, repoService);
        controls.setSelectedRepoForSearch(reposForSearch);
        // The skip flag and the warning flag both come from the narrowed list. An empty list sets
        // both.
        controls.setSearchShouldBeSkipped(reposForSearch.isEmpty());

        boolean raiseProjectIsolationWarning =
                searchWasAffectedByProjects(reposForSearch, userSelectedRepos, projectRepos);
        controls.setLimitSearchResultsForProjects(raiseProjectIsolationWarning);
    }

    /**
     * Similar in function to {@link #narrowSearchToProjectRepos(SearchControlsBase, String, ProjectsService, RepositoryService)}
     * only this method works with search criteria in {@link AqlUISearchModel} format
     * @return updated search controls.
     */
    @Nonnull
    public static AqlUiSearchControls narrowAqlSearchToProjectRepos(List<AqlUISearchModel> searchModels,
            String projectKey, ProjectsService projectsService, RepositoryService repoService) {

        // A non-empty input list is changed in place (remove and add), so it must be modifiable. A
        // null or empty input gets a fresh list.
        List<AqlUISearchModel> resultList = CollectionUtils.isNotEmpty(searchModels) ? searchModels : new ArrayList<>(1);

        boolean searchShouldBeSkipped = false;
        boolean searchLimitedByProjects = false;
        if (StringUtils.isNotBlank(projectKey) && !ProjectsUtils.isDefaultProject(projectKey)) {

            // Only the first "repo" entry is used and replaced. Any later ones stay in the list.
            Optional<AqlUISearchModel> selectedReposModel = resultList.stream()
                    .filter(item -> REPO_AQL_SEARCH_ID.equals(item.getId()))
                    .findFirst();

            // A null selection here makes every project repo a candidate.
            List<String> selectedRepos = selectedReposModel.map(AqlUISearchModel::getValues).orElse(null);

            Set<String> projectRepos = projectsService.getProjectRepositoriesKeys(projectKey, false);
            List<String> repoKeysForSearch = limitSearchToProjectRepos(selectedRepos, projectRepos, repoService);
            selectedReposModel.ifPresent(resultList::remove);

            searchShouldBeSkipped = repoKeysForSearch.isEmpty();
            searchLimitedByProjects = searchWasAffectedByProjects(repoKeysForSearch, selectedRepos, projectRepos);
            // Appended even when empty, so the result always holds a repo entry built from the
            // narrowed keys.
            resultList.add(new AqlUISearchModel(REPO_AQL_SEARCH_ID, AqlComparatorEnum.equals, repoKeysForSearch));
        }

        return new AqlUiSearchControls(resultList, searchShouldBeSkipped, searchLimitedByProjects);
    }

    /**
     * There are 2 situations when we perform the search on the less amount of repos than the project contains:
     *  1. user selected the repos for search and one or more of them not belong to the project
     *  2. project is big and we decided to reduce the amount of repos to the predefined number for performance
     * Either of those situation will be considered as "search is affected by the project isolation", so we can raise
     * the warning.
     */
    private static boolean searchWasAffectedByProjects(
            List<String> reposForSearch, List<String> userSelectedRepos, Set<String> projectRepos) {

        boolean userSelectedReposForSearch = CollectionUtils.isNotEmpty(userSelectedRepos);

        // && binds tighter than ||, so this is three separate conditions. The order filter keeps
        // the user's order, so any dropped or truncated key makes the lists unequal. Example:
        // selected [a, x] with project {a} narrows to [a] and raises the warning.
        return reposForSearch.isEmpty()
                // project is big but user has not selected to search on repos
                || projectRepos.size() > MAX_SEARCH_REPOS_FOR_PROJECT && !userSelectedReposForSearch
                // user selected to search on repos but some of them does not belong to the project
                || (userSelectedReposForSearch && !ListUtils.isEqualList(reposForSearch, userSelectedRepos));
    }

    /**
     * Utility method that ensures that the current search will be performed on the repos belong to the project only.
     * In case the user has selected repos for the search, we will be using the selected repos which belong to the
     * project (cache repos are matched by the key of the repo they belong to).
     * In case the user were not provided any repos for the search, we will be using the local, federated and cached
     * repos that belong to the project.
     *
     * @param userSelectedRepos user selected repos for the search
     * @param projectRepos repos included in the projects
     * @param repoService Repository service
     *
     * @return the result of overlap between search repos (user selected or all project repos) and project repos.
     * Limited to max repos that can be processed at the same time in the search.
     */
    private static List<String> limitSearchToProjectRepos(List<String> userSelectedRepos, Set<String> projectRepos,
            RepositoryService repoService) {
        List<String> result = Collections.emptyList();
        // A null project repo set yields an empty list, so the search is skipped.
        if (projectRepos == null) {
            return result;
        }

        if (CollectionUtils.isNotEmpty(userSelectedRepos)) {
            result = userSelectedRepos.stream()
                    // ensure that user selected repo belong to project
                    // also ensure cache repos selected by user and belonging to the project will be ok
                    .filter(selectedRepo -> projectRepos.contains(RepoPathUtils.removeDashCache(selectedRepo)))
                    .limit(MAX_SEARCH_REPOS_FOR_PROJECT)
                    .collect(Collectors.toList());
        } else {
            result = new ArrayList<>();
            int count = 0;
            // The set's iteration order decides which repos fall under the cap. Keys with no
            // local, federated or cached descriptor are skipped without using up the cap, and the
            // descriptor's key is what gets stored.
            for (String repoKey : projectRepos) {
                if (count < MAX_SEARCH_REPOS_FOR_PROJECT) {
                    LocalRepoDescriptor localDescriptor = repoService.localFederatedOrCachedRepoDescriptorByKey(repoKey);
                    if (localDescriptor != null)  {
                        result.add(localDescriptor.getKey());
                        count++;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Adds checksum search criteria to the search controls, depending on the length of the checksum string
     *
     * @param query The checksum string
     * @param searchControls
     */
    public static  void addChecksumCriteria(String query, ChecksumSearchControls searchControls) {
        // The checksum type is chosen by length alone. A length that matches no type adds nothing,
        // and a null query counts as length 0. Only the md5 case also limits the results.
        if (StringUtils.length(query) == ChecksumType.md5.length()) {
            searchControls.addChecksum(ChecksumType.md5, query);
            searchControls.setLimitSearchResults(true);
        } else if (StringUtils.length(query) == ChecksumType.sha1.length()) {
            searchControls.addChecksum(ChecksumType.sha1, query);
        } else if (StringUtils.length(query) == ChecksumType.sha256.length()) {
            searchControls.addChecksum(ChecksumType.sha256, query);
        }
    }
}
