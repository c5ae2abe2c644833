/*
 * Contract for filling the native package views from search results. Implementations copy fields
 * from a PackageNativeSearchResult into package, version and summary models in place, read the
 * package name and version from a result, and supply the property key sets and path text that the
 * package, version, summary and extra-info lookups rely on. The merge methods return nothing, so
 * callers see results only through the models they pass in.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.Set;

import org.talleto.repo.RepoPath;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageNativeModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageNativeSearchResult;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.NativeSummaryModel;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.VersionNativeModel;

public interface PackageNativeModelHandler {

    void mergeFields(PackageNativeModel packageNativeModel, PackageNativeSearchResult packageNativeSearchResult);

    void mergeVersionFields(VersionNativeModel versionNativeModel, PackageNativeSearchResult packageNativeSearchResult);

    void mergeSummaryFields(NativeSummaryModel summaryNativeModel, PackageNativeSearchResult packageNativeSearchResult);

    String getPackageName(PackageNativeSearchResult packageNativeSearchResult);

    String getPackageVersion(PackageNativeSearchResult packageNativeSearchResult);

    Set<String> getPackagePropKeys();

    Set<String> getPackagePropKeysForDerby();

    Set<String> getVersionPropKeys();

    Set<String> getSummaryPropKeys();

    Set<String> getVersionExtraInfoPropKeys();

    String getNamePropKey();

    String getVersionPropKey();

    String getPath(RepoPath repoPath);
}
