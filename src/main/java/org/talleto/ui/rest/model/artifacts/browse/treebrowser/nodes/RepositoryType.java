/*
 * Maps repositories to the kinds that the tree and the searches filter by, and converts those
 * kinds to and from their JSON names. Jackson writes each constant as its type name and reads it
 * back through fromString, which accepts either the constant name or the type name. The two
 * byConfig methods derive the kind, one from a repository descriptor and the other from a
 * repository config. Neither byConfig method ever returns DISTRIBUTION.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Locale;

import org.talleto.descriptor.repo.FederatedRepoDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.ReleaseBundlesRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoDescriptor;
import org.talleto.model.RepoConfig;

/**
 * The kind of a repository as the tree and the searches filter by it.
 */
public enum RepositoryType {
    LOCAL("local"), CACHED("cached"), REMOTE("remote"), VIRTUAL("virtual"), FEDERATED("federated"),
    DISTRIBUTION("distribution"), RELEASE_BUNDLES("releaseBundles");

    private final String typeName;

    RepositoryType(String typeName) {
        this.typeName = typeName;
    }

    @JsonValue
    public String getTypeName() {
        return typeName;
    }

    public String getTypeNameLowerCase() {
        return typeName.toLowerCase(Locale.ROOT);
    }

    /**
     * Accepts the enum name or the type name, in any case.
     */
    @JsonCreator
    public static RepositoryType fromString(String name) {
        // Case is ignored on both names, so "CACHED", "cached" and "Cached" all give CACHED. An
        // unknown name, or null, gives null rather than an exception.
        return Arrays.stream(values())
                .filter(t -> t.name().equalsIgnoreCase(name) || t.typeName.equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public static RepositoryType byConfig(RepoDescriptor repo) {
        // Any descriptor that is none of the four checked types, null included, ends up as
        // VIRTUAL.
        if (repo instanceof RemoteRepoDescriptor) {
            return REMOTE;
        } else if (repo instanceof FederatedRepoDescriptor) {
            return FEDERATED;
        } else if (repo instanceof ReleaseBundlesRepoDescriptor) {
            return RELEASE_BUNDLES;
        } else if (repo instanceof LocalRepoDescriptor local) {
            // A local descriptor is split into CACHED or LOCAL by its own cache flag.
            return local.isCache() ? CACHED : LOCAL;
        }
        return VIRTUAL;
    }

    public static RepositoryType byConfig(RepoConfig repo) {
        return switch (repo.getRepoType()) {
            case REMOTE -> REMOTE;
            case VIRTUAL -> VIRTUAL;
            case FEDERATED -> FEDERATED;
            case RELEASE_BUNDLE -> RELEASE_BUNDLES;
            // Here a cache is told apart only by its key ending in "-cache": for example
            // "npm-remote-cache" gives CACHED and "npm-local" gives LOCAL.
            case LOCAL -> repo.getKey().endsWith("-cache") ? CACHED : LOCAL;
        };
    }
}
