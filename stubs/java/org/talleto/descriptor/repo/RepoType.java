// Stand-in for the product core: the package types a repository can hold.
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum RepoType {
    AgentPackages, AgentPlugins, AIEditorExtensions, Alpine, Ansible, Bower, BuildInfo, Cargo, Chef, CocoaPods,
    Composer, Conan, Conda, Cran, Debian, Docker, Gems, Generic, GitLfs, Go, Gradle, Helm, HelmOCI, Hex,
    HuggingFaceML, Ivy, Maven, NimModel, Nix, Npm, NuGet, OCI, Opkg, P2, Pub, Puppet, Pypi, ReleaseBundles, Rpm,
    Sbt, Support, Swift, Terraform, TerraformBackend, Vagrant, VCS, VSCode;

    /** The lowercase name used in the database and in URLs, e.g. "maven". */
    @JsonValue
    public String getType() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The type for a name in any case, or null. */
    @JsonCreator
    public static RepoType fromType(String type) {
        return type == null ? null : Arrays.stream(values()).filter(t -> t.name().equalsIgnoreCase(type.trim()))
                .findFirst().orElse(null);
    }

    public static RepoType fromString(String type) {
        return fromType(type);
    }

    public static RepoType fromTypeOrThrow(String type) {
        RepoType repoType = fromType(type);
        if (repoType == null) {
            throw new IllegalArgumentException("Unknown package type: " + type);
        }
        return repoType;
    }

    public static List<RepoType> getMavenGroupTypes() {
        return List.of(Maven, Gradle, Ivy, Sbt);
    }

    public boolean isMavenGroup() {
        return getMavenGroupTypes().contains(this);
    }

    public boolean isDockerGroup() {
        return this == Docker || this == OCI || this == HelmOCI;
    }

    /** The name shown to users, e.g. "Maven". */
    public String getDisplayName() {
        return name();
    }

    public boolean isBuildInfo() {
        return this == BuildInfo;
    }

    public boolean isConan() {
        return this == Conan;
    }

    public boolean isNix() {
        return this == Nix;
    }

    /** Pipelines-info repositories hold no packages; none of these types is one. */
    public boolean isPipeInfo() {
        return false;
    }
}
