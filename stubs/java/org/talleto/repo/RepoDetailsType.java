// Stand-in for the product core: the kinds of repositories.
package org.talleto.repo;

import java.util.Arrays;
import java.util.Locale;

public enum RepoDetailsType {
    LOCAL("local"), REMOTE("remote"), VIRTUAL("virtual"), FEDERATED("federated"), RELEASE_BUNDLE("releaseBundles");

    private final String typeName;

    RepoDetailsType(String typeName) {
        this.typeName = typeName;
    }

    public String typeName() {
        return typeName;
    }

    public String typeNameLowercase() {
        return typeName.toLowerCase(Locale.ROOT);
    }

    /** The kind for an enum name or type name in any case, or null. */
    public static RepoDetailsType byNativeName(String name) {
        return name == null ? null : Arrays.stream(values())
                .filter(t -> t.name().equalsIgnoreCase(name) || t.typeName.equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }
}
