/*
 * Gathers a build's releasable packages into an ordered list without duplicates, following
 * build-type modules depth-first into child builds. collect seeds a shared map and visited set.
 * collectRecursive matches each ordinary module's artifacts to stored repo paths and hands them to
 * processArtifact, which keys a package entry by type, name and version, or a standalone entry by
 * path. The first entry stored for a key wins. Metadata and repo-type lookups fall back to empty
 * or "generic" on error instead of failing the whole collection.
 */
package org.talleto.ui.rest.service.builds.buildcontent;

import com.jfrog.build.api.BuildWrapper;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.talleto.build.model.ArtifactoryBuildArtifact;
import org.talleto.build.service.InternalBuildService;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.metadata.service.MetadataEntityFacade;
import org.talleto.repo.LocalRepo;
import org.talleto.repo.RepoPath;
import org.talleto.repo.service.InternalRepositoryService;
import org.talleto.sapi.fs.VfsItem;
import org.talleto.storage.db.event.service.metadata.model.MutableMetadataEntityBOM;
import org.talleto.ui.rest.model.builds.content.BuildReleasableModel;
import org.talleto.ui.rest.model.builds.content.BuildSourceModel;
import org.jfrog.build.api.Artifact;
import org.jfrog.build.api.Build;
import org.springframework.stereotype.Component;

/**
 * Collects releasable packages from a build and its child builds.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class BuildReleasableCollector {
    /**
     * Module type that marks a module as a reference to another build rather than a holder of
     * artifacts; compared case-sensitively.
     */
    private static final String BUILD_MODULE_TYPE = "build";
    /**
     * Package types whose artifacts are dropped when their metadata has no name, instead of being
     * listed as standalone files.
     */
    private static final Set<String> CONTAINER_PACKAGE_TYPES = Set.of("docker", "oci");

    private final InternalBuildService buildService;
    private final MetadataEntityFacade metadataEntityFacade;
    private final InternalRepositoryService repositoryService;


    /**
     * Collects all releasable packages from a build, including child builds referenced as build modules.
     *
     * @param buildWrapper the build to collect releasables from
     * @param buildRepo    the repository to search for child builds (may be null)
     * @return list of releasable package models with build provenance
     */
    public List<BuildReleasableModel> collect(@NotNull BuildWrapper buildWrapper, @Nullable String buildRepo) {
        // Insertion order is kept, so the result lists releasables in the order they were first
        // met during the depth-first walk.
        Map<String, BuildReleasableModel> releasablesByPackageKey = new LinkedHashMap<>();
        // Shared across all recursion levels, so a build reached twice, or builds that reference
        // each other in a cycle, are walked only once.
        Set<String> visited = new HashSet<>();

        // The root build is marked as not sourced from a build, so its entries carry a null source
        // type.
        collectRecursive(buildWrapper, buildWrapper.getName(), buildRepo, releasablesByPackageKey, visited, false);

        return new ArrayList<>(releasablesByPackageKey.values());
    }

    private void collectRecursive(@NotNull BuildWrapper buildWrapper,
                                  @NotNull String buildName,
                                  @Nullable String buildRepo,
                                  @NotNull Map<String, BuildReleasableModel> releasablesByPackageKey,
                                  @NotNull Set<String> visited,
                                  boolean sourcedFromBuild) {
        Build build = buildWrapper.getBuild();
        // Keyed by name and number, e.g. "app" and "7" give "app/7"; Set.add returns false for a
        // key already present, which ends this branch. The key is recorded before the module
        // check, so a build without modules is not revisited either.
        String buildKey = buildName + "/" + build.getNumber();
        if (!visited.add(buildKey)) {
            log.debug("Skipping already visited build: {}", buildKey);
            return;
        }

        if (build.getModules() == null) {
            return;
        }

        Map<Artifact, RepoPath> resolvedPaths = resolveArtifactPaths(buildWrapper);

        for (org.jfrog.build.api.Module module : build.getModules()) {
            // A build module is followed into its child build even if it also lists artifacts;
            // those artifacts are not processed here.
            if (BUILD_MODULE_TYPE.equals(module.getType())) {
                resolveChildBuild(module, buildRepo, releasablesByPackageKey, visited);
            } else if (module.getArtifacts() != null) {
                for (Artifact artifact : module.getArtifacts()) {
                    // The identity map finds a path only for this very Artifact instance;
                    // artifacts without a resolved file have no entry and are skipped.
                    RepoPath repoPath = resolvedPaths.get(artifact);
                    if (repoPath == null) {
                        continue;
                    }
                    processArtifact(artifact, module, build, buildName, buildRepo,
                            releasablesByPackageKey, sourcedFromBuild, repoPath);
                }
            }
        }
    }

    private void resolveChildBuild(@NotNull org.jfrog.build.api.Module module,
                                   @Nullable String buildRepo,
                                   @NotNull Map<String, BuildReleasableModel> releasablesByPackageKey,
                                   @NotNull Set<String> visited) {
        BuildModule childBuildModule = getChildBuildModule(module);
        if (childBuildModule == null) {
            return;
        }
        // The child is looked up in the parent's repository, and that same repository is passed
        // down, so every level searches one repo.
        BuildWrapper childWrapper = getLatestBuild(childBuildModule.buildName(), childBuildModule.buildNumber(), buildRepo);
        if (childWrapper != null && childWrapper.isBuildExist()) {
            // Child entries are flagged as sourced from builds; the visited key uses the name
            // parsed from the module id together with the child build's own number.
            collectRecursive(childWrapper, childBuildModule.buildName(), buildRepo, releasablesByPackageKey, visited, true);
        } else {
            log.debug("Child build not found: {}", module.getId());
        }
    }

    @Nullable
    private BuildModule getChildBuildModule(@NotNull org.jfrog.build.api.Module module) {
        String moduleId = module.getId();
        // An id with no slash cannot be split into name and number and yields null, which makes
        // the caller skip the module.
        if (StringUtils.isBlank(moduleId) || !moduleId.contains("/")) {
            log.debug("Invalid build module id: {}", moduleId);
            return null;
        }
        // Splitting at the last slash lets names contain slashes: "team/app/42" gives name
        // "team/app" and number "42", while "app/" gives an empty number.
        int index = moduleId.lastIndexOf("/");
        String childBuildName = moduleId.substring(0, index);
        String childBuildNumber = moduleId.substring(index + 1);
        return new BuildModule(childBuildName, childBuildNumber);
    }

    private void processArtifact(@NotNull Artifact artifact,
                                 @NotNull org.jfrog.build.api.Module module,
                                 @NotNull Build build,
                                 @NotNull String buildName,
                                 @Nullable String buildRepo,
                                 @NotNull Map<String, BuildReleasableModel> releasablesByPackageKey,
                                 boolean sourcedFromBuild,
                                 @NotNull RepoPath repoPath) {
        String downloadPath = repoPath.toPath();
        BuildSourceModel source = BuildSourceModel.builder()
                .buildName(buildName)
                .buildNumber(build.getNumber())
                .buildRepository(buildRepo)
                .buildStarted(build.getStarted())
                .moduleName(module.getId())
                .moduleType(module.getType())
                .sourceType(sourcedFromBuild ? "BUILDS" : null)
                .build();

        Optional<MutableMetadataEntityBOM> bom = getMetadataBom(repoPath);
        // Three outcomes: named metadata gives a package entry; missing metadata or a
        // non-container type gives a standalone entry; a container type with a blank name adds
        // nothing.
        if (bom.isPresent() && StringUtils.isNotBlank(bom.get().getName())) {
            MutableMetadataEntityBOM metadata = bom.get();
            // The key joins type, name and version, e.g. "npm:lib:1.0", so a package reached
            // through several artifacts or builds is listed once, with the first source found.
            releasablesByPackageKey.putIfAbsent(
                    metadata.getPackageType() + ":" + metadata.getName() + ":" + metadata.getVersion(),
                    buildPackageReleasableModel(metadata, source));
        } else if (bom.isEmpty() || !CONTAINER_PACKAGE_TYPES.contains(bom.get().getPackageType())) {
            // Standalone entries are keyed by full repo path, so the same file reached from two
            // builds collapses to the first.
            releasablesByPackageKey.putIfAbsent(
                    "standalone:" + downloadPath,
                    buildStandaloneReleasableModel(artifact, repoPath, downloadPath, source));
        }
    }

    @NotNull
    private BuildReleasableModel buildPackageReleasableModel(@NotNull MutableMetadataEntityBOM metadata,
                                                             @NotNull BuildSourceModel source) {
        return BuildReleasableModel.builder()
                .packageType(metadata.getPackageType())
                .packageId(metadata.getPkgid())
                .name(metadata.getName())
                .version(metadata.getVersion())
                .source(source)
                .build();
    }

    @NotNull
    private BuildReleasableModel buildStandaloneReleasableModel(@NotNull Artifact artifact,
                                                                @NotNull RepoPath repoPath,
                                                                String downloadPath,
                                                                @NotNull BuildSourceModel source) {
        return BuildReleasableModel.builder()
                .packageType(getFallbackPackageType(repoPath.getRepoKey()))
                .name(artifact.getName())
                .downloadPath(downloadPath)
                .source(source)
                .build();
    }

    @Nullable
    private BuildWrapper getLatestBuild(@NotNull String buildName, @NotNull String buildNumber, @Nullable String buildRepo) {
        return buildService.getLatestBuildByNameAndNumber(buildName, buildNumber, buildRepo);
    }

    @NotNull
    private Map<Artifact, RepoPath> resolveArtifactPaths(@NotNull BuildWrapper buildWrapper) {
        Set<ArtifactoryBuildArtifact> resolved = buildService.getBuildArtifactsFileInfos(buildWrapper);
        // Keys compare by reference, not equals, so a lookup succeeds only when the build's module
        // holds the same Artifact instance returned here.
        IdentityHashMap<Artifact, RepoPath> map = new IdentityHashMap<>();
        for (ArtifactoryBuildArtifact aba : resolved) {
            // Artifacts with null file info are left out, so their lookups return null.
            if (aba.getFileInfo() != null) {
                map.put(aba.getArtifact(), aba.getFileInfo().getRepoPath());
            }
        }
        return map;
    }

    @NotNull
    private Optional<MutableMetadataEntityBOM> getMetadataBom(@NotNull RepoPath repoPath) {
        // Any exception is logged at debug level and treated as missing metadata, which sends the
        // artifact down the standalone branch.
        try {
            LocalRepo<?, ?> localRepo = repositoryService.getLocalRepository(repoPath);
            VfsItem<?> vfsItem = localRepo.getImmutableFsItem(repoPath);
            if (vfsItem == null) {
                return Optional.empty();
            }
            return metadataEntityFacade.createMutableMetadataEntityBOM(vfsItem.getInfo(), vfsItem.getProperties(), null);
        } catch (Exception e) {
            log.debug("Failed to get metadata for {}: {}", repoPath.toPath(), e.getMessage());
            return Optional.empty();
        }
    }

    @NotNull
    private String getFallbackPackageType(String repoKey) {
        try {
            LocalRepoDescriptor descriptor = repositoryService.localFederatedOrCachedRepoDescriptorByKey(repoKey);
            // An unknown repository key and any exception both yield "generic".
            if (descriptor == null) {
                return "generic";
            }
            return descriptor.getType().getType();
        } catch (Exception e) {
            log.debug("Failed to get repo type for {}: {}", repoKey, e.getMessage());
            return "generic";
        }
    }

    private record BuildModule(String buildName, String buildNumber) {}
}
