package org.talleto.ui.rest.service.onboarding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;
import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.RepoConfig;
import org.talleto.model.VirtualRepositoryRepoTypeConfig;
import org.talleto.repo.RepoDetailsType;
import org.talleto.repo.remote.RemoteCacheRepoTypeConfig;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.onboarding.ReposListByPackageType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * request = package type string.
 * response = a map of RepoType to the list of repo keys of that type
 */
@Slf4j
@Component
public class ReposListByPackageTypeService implements RestService<String> {

    /**
     * Above this many repos (counted after remote caches are removed), hiding repos nested in
     * virtuals is neither offered nor applied. For example, 100 repos still qualify and 101 do
     * not.
     */
    public static final int EXCLUDE_NESTED_REPOS_LIMIT = 100;
    private RepositoryService repositoryService;

    @Autowired
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Override
    public void execute(ArtifactoryRestRequest<String> request, RestResponse response) {
        String packageTypeStr = request.getImodel();
        if (StringUtils.isBlank(packageTypeStr)) {
            response.responseCode(HttpStatus.SC_BAD_REQUEST);
            log.debug("PackageType is missing");
            return;
        }
        RepoType packageType = RepoType.fromType(packageTypeStr);
        // A missing parameter, or any value other than "true" (case-insensitive), parses to false,
        // so the full listing is the default.
        boolean excludeReposInVirtual = Boolean.parseBoolean(request.getQueryParamByKey("excludeReposInVirtual"));
        ReposListByPackageType reposListByPackageType = getRepoTypeToReposKeysMap(packageType, excludeReposInVirtual);
        response.iModel(reposListByPackageType);
        response.responseCode(HttpStatus.SC_OK);
    }

    /**
     * returns the repo type to repo keys map for given packageType
     * @param packageType given package type to get repos for
     * @return ReposListByPackageType holding the repo type to repo keys map
     */
    private ReposListByPackageType getRepoTypeToReposKeysMap(RepoType packageType, boolean excludeReposInVirtual) {
        List<RepoConfig> repoConfigs = getAllRepoConfigsWithoutCachedRepos(packageType);
        ReposListByPackageType reposListByPackageType = new ReposListByPackageType();
        // This tells the client whether an exclude request would be honoured. It uses the same
        // limit as excludeReposInVirtualIsNeeded, so the flag and the actual behaviour agree.
        reposListByPackageType.setHideNestedReposSupported(repoConfigs.size() <= EXCLUDE_NESTED_REPOS_LIMIT);
        // excluding repos in virtuals is only done when the repo count is within the limit
        if (excludeReposInVirtualIsNeeded(repoConfigs.size(), excludeReposInVirtual)) {
            log.debug("exclude repos in virtual is needed, getting results without repos in virtual repos");
            reposListByPackageType.setRepoTypeToReposKeysMap(getRepoKeysMapWithoutNestedRepos(repoConfigs));
        } else {
            log.debug("exclude repos in virtual is not needed, getting results with all repos");
            reposListByPackageType.setRepoTypeToReposKeysMap(getAllRepoKeysMap(repoConfigs));
        }
        return reposListByPackageType;
    }

    /**
     * get all the repo configs that are not cached repos
     * @param packageType packagetype to get repos for
     * @return list of repo configs
     */
    @NonNull
    private List<RepoConfig> getAllRepoConfigsWithoutCachedRepos(RepoType packageType) {
        // Remote cache repos are dropped before counting, so they neither count toward the limit
        // nor appear in any list.
        return repositoryService.getRepoConfigsByPackageType(packageType).stream()
                .filter(repoConfig -> !(repoConfig.getRepoTypeConfig() instanceof RemoteCacheRepoTypeConfig))
                .toList();
    }

    /**
     * return map with all virtual repos (first) and real repos (after)
     * @param repoConfigs repo configs removed cached repos
     * @return map of repo type to repo keys
     */
    private Map<RepoDetailsType, List<String>> getAllRepoKeysMap(List<RepoConfig> repoConfigs) {
        // LinkedHashMap keeps insertion order, which is what places the virtual entry first in the
        // response.
        Map<RepoDetailsType, List<String>> results = new LinkedHashMap<>();
        List<RepoConfig> realRepoConfigs = new ArrayList<>();
        List<RepoConfig> virtualRepoConfigs = new ArrayList<>();
        repoConfigs.forEach((repoConfig -> separateRepoConfigs(repoConfig, realRepoConfigs, virtualRepoConfigs)));
        // virtual repos are put first in the results
        results.put(RepoDetailsType.VIRTUAL, virtualRepoConfigs.stream().map(RepoConfig::getKey).toList());
        // Real repo types appear in order of their first repo in repoConfigs. A type with no repos
        // gets no key.
        realRepoConfigs.forEach((repoConfig -> computeRepoTypeToReposKeysMap(results, repoConfig)));
        return results;
    }

    private void separateRepoConfigs(RepoConfig repoConfig, List<RepoConfig> realRepoConfigs, List<RepoConfig> virtualRepoConfigs) {
        if (repoConfig.isReal()) {
            realRepoConfigs.add(repoConfig);
        } else {
            virtualRepoConfigs.add(repoConfig);
        }
    }

    /**
     * All virtual refs must be collected before any real repo is tested, because a virtual listed
     * after a real repo can still reference it. That is why this takes two passes.
     */
    private Map<RepoDetailsType, List<String>> getRepoKeysMapWithoutNestedRepos(List<RepoConfig> repoConfigs) {
        Set<String> virtualsReposSet = new HashSet<>();
        List<RepoConfig> realRepos = new ArrayList<>();
        // Unlike getAllRepoKeysMap, VIRTUAL appears only if some virtual repo exists. Key order
        // follows the first appearance of each type.
        Map<RepoDetailsType, List<String>> repoTypeToReposKeysMap = new LinkedHashMap<>();
        repoConfigs.forEach((repoConfig) -> handleRepoConfigWithoutReposInVirtual(repoConfig, virtualsReposSet, repoTypeToReposKeysMap, realRepos));
        // iterate over the remaining real repos that are not present in any virtual repo
        realRepos.forEach(repoConfig -> addIndependentRealReposToMap(repoTypeToReposKeysMap, virtualsReposSet, repoConfig));
        return repoTypeToReposKeysMap;
    }

    /**
     * will generate repo keys map without repos in virtual
     * add virtual repo keys to the map and save the repos referenced by virtual repos to set
     * save real repos to realRepos list
     * @param repoConfig iterated repo config
     * @param virtualsReposSet set of all repos that are in virtual repos
     * @param repoTypeToReposKeysMap map with all real independent repo configs and virtuals
     * @param realRepos list of all real repo configs that are either in virtuals or not in virtuals
     */
    private void handleRepoConfigWithoutReposInVirtual(RepoConfig repoConfig, Set<String> virtualsReposSet,
            Map<RepoDetailsType, List<String>> repoTypeToReposKeysMap,
            List<RepoConfig> realRepos) {
        if (repoConfig.isReal()) {
            realRepos.add(repoConfig);
        } else {
            // Every non-real config is expected to carry a VirtualRepositoryRepoTypeConfig. Any
            // other type here throws ClassCastException.
            VirtualRepositoryRepoTypeConfig repoTypeConfig = (VirtualRepositoryRepoTypeConfig) repoConfig.getRepoTypeConfig();
            // Refs go into a set, so a repo referenced by several virtuals is excluded once. Refs
            // naming repos outside this package type have no effect.
            virtualsReposSet.addAll(repoTypeConfig.getRepositoryRefs());
            computeRepoTypeToReposKeysMap(repoTypeToReposKeysMap, repoConfig);
        }
    }

    /**
     * add the independent (not nested in virtual repo) real repos to the repo keys map
     */
    private void addIndependentRealReposToMap(Map<RepoDetailsType, List<String>> repoTypeToReposKeysMap,
            Set<String> virtualsReposSet, RepoConfig repoConfig) {
        // The match is by exact, case-sensitive key.
        if (!virtualsReposSet.contains(repoConfig.getKey())) {
            computeRepoTypeToReposKeysMap(repoTypeToReposKeysMap, repoConfig);
        }
    }

    private void computeRepoTypeToReposKeysMap(Map<RepoDetailsType, List<String>> repoTypeToReposKeysMap, RepoConfig repoConfig) {
        repoTypeToReposKeysMap.computeIfAbsent(repoConfig.getRepoType(), key -> new ArrayList<>()).add(repoConfig.getKey());
    }

    /**
     * returns true when excluding repos in virtual was requested and the repo count is within the limit
     * @param size size of key repo configs in this package type
     * @param excludeReposInVirtual exclude repositories in virtual call param
     * @return true if exclude repos is needed, false if not requested or above the limit
     */
    private boolean excludeReposInVirtualIsNeeded(int size, boolean excludeReposInVirtual) {
        return excludeReposInVirtual && size <= EXCLUDE_NESTED_REPOS_LIMIT;
    }
}
