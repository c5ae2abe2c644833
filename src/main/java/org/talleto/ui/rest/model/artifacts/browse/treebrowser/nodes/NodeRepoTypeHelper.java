package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.talleto.addon.AddonsManager;
import org.talleto.api.repo.RepositoryService;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.fs.ItemInfo;
import org.talleto.model.RepoConfig;
import org.talleto.ph.PackageSpecification;
import org.talleto.repo.RepoPath;
import org.talleto.storage.fs.service.PropertiesService;

/**
 * Tells package-specific folders apart (Conan references, Nix store paths, Docker tags) from what
 * they hold, for their icons and to stop folder compaction at a Conan reference.
 */
public class NodeRepoTypeHelper {
    private final RepositoryService repositoryService;

    public NodeRepoTypeHelper(AddonsManager addonsManager, RepositoryService repositoryService,
            PropertiesService propertiesService, PackageSpecification packageSpecification) {
        this.repositoryService = repositoryService;
    }

    public NodeRepoTypeHelper(AddonsManager addonsManager, RepositoryService repositoryService,
            PropertiesService propertiesService) {
        this.repositoryService = repositoryService;
    }

    /**
     * A folder of a Conan repository that holds the recipe's "export" folder.
     */
    public boolean isConanReferenceFolder(RepoPath repoPath) {
        return holds(repoPath, RepoType::isConan, i -> i.isFolder() && "export".equals(i.getName()));
    }

    /**
     * A folder of a Nix repository that holds a ".narinfo" file.
     */
    public boolean isNixReferenceFolder(RepoPath repoPath) {
        return holds(repoPath, RepoType::isNix, i -> !i.isFolder() && i.getName().endsWith(".narinfo"));
    }

    /**
     * "docker" for a tag folder (one holding manifest.json) of a Docker or OCI repository.
     */
    public Optional<String> getDockerManifestIconType(RepoPath repoPath) {
        return holds(repoPath, RepoType::isDockerGroup, i -> !i.isFolder() && "manifest.json".equals(i.getName()))
                ? Optional.of(RepoType.Docker.getType()) : Optional.empty();
    }

    private boolean holds(RepoPath repoPath, Predicate<RepoType> packageType, Predicate<ItemInfo> child) {
        RepoConfig config = repositoryService.getRepoConfigByKey(repoPath.getRepoKey());
        if (config == null || config.getPackageType() == null || !packageType.test(config.getPackageType())
                || !repoPath.isFolder()) {
            return false;
        }
        List<ItemInfo> children = repositoryService.getChildrenStream(repoPath).toList();
        return children.stream().anyMatch(child);
    }
}
