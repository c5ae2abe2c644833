/*
 * Serves the packageSearch query parameter. It collects matching local and federated repositories
 * and the project's local caches, then drops info and hidden repositories. It also drops package
 * types absent from PackageSearchType, and caches of types that do not search remote caches. The
 * remaining readable repositories are sorted, labelled "local" or "remote" (for caches), given a
 * Docker API version where the type is Docker, and cut to the limit.
 */
package org.talleto.ui.rest.service.utils.repositories.repodata;

import static org.talleto.descriptor.repo.RepoType.Maven;
import static org.talleto.repo.RepoDetailsType.FEDERATED;
import static org.talleto.repo.RepoDetailsType.LOCAL;
import static org.talleto.repo.RepoDetailsType.REMOTE;
import static org.talleto.repo.service.RepositoryConfigServiceHelper.isHiddenRepo;
import static org.talleto.repo.service.RepositoryConfigServiceHelper.isInfoRepo;
import static org.talleto.util.PackageTypeConfigFields.DOCKER_API_VERSION;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.model.LocalConfig;
import org.talleto.model.RepoConfig;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.criteria.PackageSearchCriteria;
import org.talleto.ui.rest.model.utils.repositories.RepoKeyType;
import org.talleto.ui.rest.model.utils.repositories.RepositoriesData;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PackageSearchRequestHandler<T> extends AbstractGetRepositoriesDataHandler<T> {
    private static final String PACKAGE_SEARCH_QUERY_PARAM = "packageSearch";
    /**
     * Maps each package type to whether remote caches take part in package search. Lombok's lazy
     * getter builds the map on its first call and reuses it after that.
     */
    private static final @Getter(lazy = true) Map<RepoType, Boolean> repoTypeSupportRemoteCache = initRepoTypeSupportRemoteCache();

    @Override
    public void handle(ArtifactoryRestRequest<T> request, RestResponse response, String projectKey) {
        RepositoriesData repositoriesData = new RepositoriesData();
        String keySearch = getKeySearch(request);
        Comparator<RepoConfig> comparator = getRepoConfigComparator(request, keySearch);
        long limit = getLimit(request);
        List<RepoConfig> repoConfigs = repoService.getRepoConfigsBySearchPattern
                (Set.of(LOCAL, FEDERATED), projectKey, keySearch);
        // Caches are appended in place to the list the service returned, before any filtering or
        // sorting.
        addLocalCacheRepoConfigs(repoConfigs, projectKey, keySearch);

        // Assumes that every config from both sources is a LocalConfig; any other kind throws
        // ClassCastException at this cast.
        Stream<LocalConfig> repoConfigsStream = repoConfigs.stream()
                .map(LocalConfig.class::cast);

        List<RepoKeyType> packageSearchRepos = getPackageSearchRepos(repoConfigsStream, comparator)
                .limit(limit)
                .toList();

        repositoriesData.setRepoTypesList(packageSearchRepos);
        response.iModel(repositoriesData);
    }

    private Stream<RepoKeyType> getPackageSearchRepos(
            Stream<LocalConfig> repoConfigs,
            Comparator<RepoConfig> comparator) {
        // The grouping by package type is flattened straight back, and the sort that follows sets
        // the final order. The grouping step therefore mainly carries the type filters applied
        // while it is built.
        Map<RepoType, List<LocalConfig>> repoTypeListMap = getLocalRepoDescriptorByTypeMap(repoConfigs);

        String localType = LOCAL.typeNameLowercase();
        String remoteType = REMOTE.typeNameLowercase();

        return repoTypeListMap.values().stream()
                .flatMap(Collection::stream)
                .sorted(comparator)
                .filter(this::hasReadPermission)
                .map(localConfig -> createRepoKeyType((localConfig.isCache()) ? remoteType : localType, localConfig));
    }

    /**
     * Info repositories and hidden keys are dropped first. Only then is the support table
     * consulted.
     */
    private EnumMap<RepoType, List<LocalConfig>> getLocalRepoDescriptorByTypeMap(Stream<LocalConfig> repoConfigs) {
        return repoConfigs
                .filter(localConfig -> !isInfoRepo(localConfig.getPackageType())
                        && !isHiddenRepo(localConfig.getKey()))
                .filter(localConfig -> {
                    RepoType repoType = localConfig.getPackageType();
                    // Maven-group types fall back to the Maven setting
                    Boolean supportRemoteCache = getRepoTypeSupportRemoteCache().getOrDefault(repoType,
                            repoType.isMavenGroup() ? getRepoTypeSupportRemoteCache().get(Maven) : null);
                    // A null support value means the type is not searchable, and the repository is
                    // dropped. Otherwise non-cache repositories are always kept, and caches only
                    // when the value is true. For example, a type mapped to false keeps its local
                    // repository but drops its cache.
                    return supportRemoteCache != null && (!localConfig.isCache() || supportRemoteCache);
                })
                .collect(Collectors.groupingBy(
                        RepoConfig::getPackageType,
                        () -> new EnumMap<>(RepoType.class),
                        Collectors.toList())
                );
    }

    /**
     * For Docker types, the API version is read from the package-type config and cast to String.
     */
    private RepoKeyType createRepoKeyType(String type, LocalConfig localConfig) {
        if (localConfig.getPackageType().isDockerGroup()) {
            return new RepoKeyType(
                    type,
                    localConfig.getPackageType(),
                    localConfig.getKey(),
                    (String) localConfig.getPackageTypeConfig().get(DOCKER_API_VERSION.getKey())
            );
        }

        return new RepoKeyType(type, localConfig.getPackageType(), localConfig.getKey());
    }

    /**
     * When two search types map to the same RepoType, the first one's flag is kept.
     */
    private static Map<RepoType, Boolean> initRepoTypeSupportRemoteCache() {
        return Arrays.stream(PackageSearchCriteria.PackageSearchType.values())
                .collect(Collectors.toMap(
                        PackageSearchCriteria.PackageSearchType::getRepoType,
                        PackageSearchCriteria.PackageSearchType::isRemoteCachesProps,
                        (existing, replacement) -> existing,
                        () -> new EnumMap<>(RepoType.class)
                ));
    }

    /**
     * Differs from the base class only outside autocomplete, where the local-cache sort replaces
     * the lexicographic one.
     */
    @Override
    protected Comparator<RepoConfig> getRepoConfigComparator(ArtifactoryRestRequest<T> request, String keySearch) {
        Comparator<RepoConfig> comparator;
        if (isAutoComplete(request)) {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.AUTO_COMPLETE_SORT, keySearch);
        } else {
            comparator = SortStrategyFactory.getComparator(SortStrategyFactory.LOCAL_CACHE_SORT);
        }
        return comparator;
    }

    @Override
    public String getHandledQueryParam() {
        return PACKAGE_SEARCH_QUERY_PARAM;
    }
}
