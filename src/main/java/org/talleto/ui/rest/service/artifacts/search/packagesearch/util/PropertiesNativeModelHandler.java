/*
 * Maps each supported package type to the three property keys that hold its name, version and
 * description. It reads package, version and summary models from search results through those
 * keys. Each merge method takes one search result and an accumulating model, and overwrites the
 * model's fields only when the result is at least as new as what the model holds. So the newest
 * result wins, and on equal times the later one. Field values come from the result's extra fields,
 * which the caller fills using the property keys this handler reports.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

import java.util.Map;
import java.util.Set;

import org.talleto.repo.RepoPath;
import org.talleto.rest.exception.BadRequestException;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageNativeModel;
import org.talleto.ui.rest.model.artifacts.search.packagesearch.result.PackageNativeSearchResult;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.NativeSummaryModel;
import org.talleto.ui.rest.model.artifacts.search.versionsearch.result.VersionNativeModel;

/**
 * Reads a package's name, version and description from the properties its files carry, under the keys of
 * its package type; the newest file of a package or version gives its fields.
 */
public class PropertiesNativeModelHandler implements PackageNativeModelHandler {

    /**
     * Shared immutable instances, one per type; forType hands out these same objects, so a handler
     * holds no per-request state.
     */
    private static final Map<String, PropertiesNativeModelHandler> BY_TYPE = Map.of(
            "npm", new PropertiesNativeModelHandler("npm.name", "npm.version", "npm.description"),
            "docker", new PropertiesNativeModelHandler("docker.repoName", "docker.manifest", "docker.label.description"),
            "pypi", new PropertiesNativeModelHandler("pypi.name", "pypi.version", "pypi.summary"));

    private final String namePropKey;
    private final String versionPropKey;
    private final String descriptionPropKey;

    private PropertiesNativeModelHandler(String namePropKey, String versionPropKey, String descriptionPropKey) {
        this.namePropKey = namePropKey;
        this.versionPropKey = versionPropKey;
        this.descriptionPropKey = descriptionPropKey;
    }

    /** The handler of a package type ("npm", "docker", "pypi"); other types are refused. */
    public static PackageNativeModelHandler forType(String type) {
        // The lookup ignores case, so "NPM" finds the npm handler. A null type skips the lookup
        // and is refused like an unknown one.
        PropertiesNativeModelHandler handler = type == null ? null : BY_TYPE.get(type.toLowerCase());
        if (handler == null) {
            throw new BadRequestException("Unsupported package type: " + type);
        }
        return handler;
    }

    @Override
    public void mergeFields(PackageNativeModel packageNativeModel, PackageNativeSearchResult result) {
        // Counts each merged result as one more repository, whether or not it is newer.
        packageNativeModel.setNumOfRepos(packageNativeModel.getNumOfRepos() + 1);
        // With a model at lastModified 100, a result modified at 100 or 150 replaces name and
        // description, while one at 90 only adds to the repository count.
        if (result.getModified() >= packageNativeModel.getLastModified()) {
            packageNativeModel.setName(getPackageName(result));
            packageNativeModel.setDescription(value(result, descriptionPropKey));
            packageNativeModel.setLastModified(result.getModified());
        }
    }

    @Override
    public void mergeVersionFields(VersionNativeModel versionNativeModel, PackageNativeSearchResult result) {
        // Same newest-wins rule: the winning result supplies the version name, its repository key
        // and its path.
        if (result.getModified() >= versionNativeModel.getLastModified()) {
            versionNativeModel.setName(getPackageVersion(result));
            versionNativeModel.setRepoKey(result.getRepoPath().getRepoKey());
            versionNativeModel.setLatestPath(getPath(result.getRepoPath()));
            versionNativeModel.setLastModified(result.getModified());
        }
    }

    @Override
    public void mergeSummaryFields(NativeSummaryModel summaryNativeModel, PackageNativeSearchResult result) {
        // Same newest-wins rule as the other merges; the summary also takes the path of the
        // winning file.
        if (result.getModified() >= summaryNativeModel.getLastModified()) {
            summaryNativeModel.setName(getPackageName(result));
            summaryNativeModel.setDescription(value(result, descriptionPropKey));
            summaryNativeModel.setLatestPath(getPath(result.getRepoPath()));
            summaryNativeModel.setLastModified(result.getModified());
        }
    }

    @Override
    public String getPackageName(PackageNativeSearchResult result) {
        return value(result, namePropKey);
    }

    @Override
    public String getPackageVersion(PackageNativeSearchResult result) {
        return value(result, versionPropKey);
    }

    /**
     * Version is left out, because mergeFields reads only name and description.
     */
    @Override
    public Set<String> getPackagePropKeys() {
        return Set.of(namePropKey, descriptionPropKey);
    }

    /**
     * Uses the same key set as getPackagePropKeys.
     */
    @Override
    public Set<String> getPackagePropKeysForDerby() {
        return getPackagePropKeys();
    }

    @Override
    public Set<String> getVersionPropKeys() {
        return Set.of(namePropKey, versionPropKey);
    }

    @Override
    public Set<String> getSummaryPropKeys() {
        // All three keys, matching what NativeSummaryHelper copies into extra fields before
        // mergeSummaryFields runs.
        return Set.of(namePropKey, versionPropKey, descriptionPropKey);
    }

    @Override
    public Set<String> getVersionExtraInfoPropKeys() {
        return Set.of(versionPropKey);
    }

    @Override
    public String getNamePropKey() {
        return namePropKey;
    }

    @Override
    public String getVersionPropKey() {
        return versionPropKey;
    }

    @Override
    public String getPath(RepoPath repoPath) {
        return repoPath.toPath();
    }

    /**
     * Returns the first value of the key's set; with several values, which one comes first follows
     * the set's iteration order. Missing extra fields, a missing key or an empty set all give
     * null.
     */
    private static String value(PackageNativeSearchResult result, String key) {
        Set<String> values = result.getExtraFields() == null ? null : result.getExtraFields().get(key);
        return values == null || values.isEmpty() ? null : values.iterator().next();
    }
}
