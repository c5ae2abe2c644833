// Stand-in for the product core: the default values offered when a repository is created.
package org.talleto.repo.config;

import java.util.Map;

import org.talleto.descriptor.repo.RepoType;

public final class RepoConfigDefaultValues {
    private RepoConfigDefaultValues() {
    }

    /** The public upstreams a new remote repository of each package type points at. */
    public static final class DefaultUrl {
        private static final Map<RepoType, Map<String, String>> BY_TYPE = Map.ofEntries(
                Map.entry(RepoType.Maven, Map.of("url", "https://repo1.maven.org/maven2/")),
                Map.entry(RepoType.Gradle, Map.of("url", "https://repo1.maven.org/maven2/")),
                Map.entry(RepoType.Npm, Map.of("url", "https://registry.npmjs.org")),
                Map.entry(RepoType.Pypi, Map.of("url", "https://files.pythonhosted.org")),
                Map.entry(RepoType.Docker, Map.of("url", "https://registry-1.docker.io/")),
                Map.entry(RepoType.Go, Map.of("url", "https://proxy.golang.org/")),
                Map.entry(RepoType.NuGet, Map.of("url", "https://www.nuget.org/")),
                Map.entry(RepoType.Gems, Map.of("url", "https://rubygems.org/")),
                Map.entry(RepoType.Cargo, Map.of("url", "https://index.crates.io/")),
                Map.entry(RepoType.Hex, Map.of("url", "https://repo.hex.pm")),
                Map.entry(RepoType.Pub, Map.of("url", "https://pub.dartlang.org")),
                Map.entry(RepoType.Ansible, Map.of("url", "https://galaxy.ansible.com")),
                Map.entry(RepoType.NimModel, Map.of("url", "https://api.ngc.nvidia.com")),
                Map.entry(RepoType.VSCode, Map.of("url", "https://marketplace.visualstudio.com")),
                Map.entry(RepoType.AIEditorExtensions, Map.of("url", "https://marketplace.visualstudio.com/_apis/public/gallery")),
                Map.entry(RepoType.Terraform, Map.of("registryUrl", "https://registry.terraform.io",
                        "providersUrl", "https://releases.hashicorp.com")));

        private DefaultUrl() {
        }

        /** Purpose ("url", "registryUrl", ...) to URL; empty for a type without a public upstream. */
        public static Map<String, String> urlListByType(RepoType repoType) {
            return repoType == null ? Map.of() : BY_TYPE.getOrDefault(repoType, Map.of());
        }
    }
}
