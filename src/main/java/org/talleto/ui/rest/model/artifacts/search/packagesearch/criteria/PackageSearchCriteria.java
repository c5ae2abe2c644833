package org.talleto.ui.rest.model.artifacts.search.packagesearch.criteria;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.talleto.descriptor.repo.RepoType;

/**
 * The criteria package searches offer, per package type.
 */
public class PackageSearchCriteria {

    /**
     * One criterion: the package type it belongs to and the property key it searches.
     */
    @Getter
    @AllArgsConstructor
    public static class PackageSearchCriterion {
        private final PackageSearchType type;
        private final String propertyKey;
    }

    /**
     * The package types a package search covers; remoteCachesProps tells whether the caches of remote
     * repositories of the type carry the package properties too.
     */
    @Getter
    @AllArgsConstructor
    public enum PackageSearchType {
        docker(RepoType.Docker, true),
        npm(RepoType.Npm, true),
        maven(RepoType.Maven, false),
        pypi(RepoType.Pypi, true),
        nuget(RepoType.NuGet, true),
        helm(RepoType.Helm, true),
        generic(RepoType.Generic, false);

        private final RepoType repoType;
        private final boolean remoteCachesProps;
    }
}
