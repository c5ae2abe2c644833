package org.talleto.ui.rest.service.admin.configuration.repositories.util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.talleto.model.RepoConfig;
import org.talleto.projects.ProjectsService;
import org.talleto.ui.rest.model.admin.configuration.repository.info.ProjectRepo;
import org.talleto.ui.rest.model.admin.configuration.repository.info.RepoConfigRequest;
import org.talleto.ui.rest.model.admin.configuration.repository.info.RepoProjectAssociation;
import org.talleto.util.CollectionUtils;
import org.jfrog.access.client.project.EnvironmentEntity;
import org.jfrog.access.client.project.ProjectResourceEntity;
import org.jfrog.access.client.project.ProjectResourceStatus;
import org.jfrog.access.common.ResourceType;
import org.springframework.stereotype.Component;

/**
 * Maps repo keys to their project memberships. A repo belonging to several projects has one
 * ProjectRepo per project under its key.
 */
@RequiredArgsConstructor
@Component
public class ProjectRepoHelper {

    private final ProjectsService projectsService;

    /**
     * Retrieves a map of repository keys to lists of ProjectRepo objects associated with a given project key.
     *
     * @param projectKey The project key to retrieve repositories for
     * @return Map where the key is repoKey and the value is a list of ProjectRepo objects
     */
    public Map<String, List<ProjectRepo>> getProjectRepos(String projectKey) {

        // Querying a single project gives map keys that are unique repo keys, so every resulting
        // list holds exactly one entry.
        Map<String, ProjectResourceEntity> projectResourceEntityMap = projectsService.getProjectResourceEntitiesMap(projectKey, ResourceType.REPO, false);
        return projectResourceEntityMap.entrySet()
                .stream()
                .map(entry -> new ProjectRepo(entry.getKey(), projectKey, entry.getValue()))
                .collect(Collectors.groupingBy(ProjectRepo::repoKey));
    }

    public Map<String, List<ProjectRepo>> getAllProjectRepos(RepoConfigRequest repoConfigRequest) {
        // In an ASSIGNED project context only the first project key is used. The key collection
        // must not be empty, or get() throws NoSuchElementException.
        if (repoConfigRequest.isProjectContext() && repoConfigRequest.getProjectAssociation() == RepoProjectAssociation.ASSIGNED) {
            return getProjectRepos(repoConfigRequest.getProjectKeys().stream().findFirst().get());
        }
        // The outer key is the project key and the inner key is the repo key. For example, repo
        // "r" in projects A and B becomes "r" -> [A entry, B entry].
        Map<String, Map<String, ProjectResourceEntity>> allProjectResources = projectsService.getAllProjectsRepositoriesMap(false);
        return allProjectResources.entrySet()
                .stream()
                .flatMap(entry -> entry.getValue()
                        .entrySet()
                        .stream()
                        .map(projectEntry -> new ProjectRepo(projectEntry.getKey(), entry.getKey(), projectEntry.getValue())))
                .collect(Collectors.groupingBy(ProjectRepo::repoKey));
    }

    /**
     * Retrieves the assigned ProjectResourceEntity for a given repository key and project key.
     *
     * @param repoKey          The repository key to search for
     * @param projectKey       The project key to match
     * @param allRepoProjects  Map where the key is repoKey and the value is a list of ProjectRepo objects
     * @return The ProjectResourceEntity if found and assigned to the given project, null otherwise
     */
    public ProjectResourceEntity getAssignedProject(String repoKey, String projectKey, Map<String,
            List<ProjectRepo>> allRepoProjects) {
        List<ProjectRepo> projectRepos = allRepoProjects.get(repoKey);
        // An unknown repo key yields null rather than an exception.
        if (projectRepos == null) {
            return null;
        }

        return projectRepos.stream()
                .filter(projectRepo -> projectKey.equals(projectRepo.projectKey()) &&
                        isAssignedStatus(projectRepo.resourceEntity()))
                .map(ProjectRepo::resourceEntity)
                .findFirst()
                .orElse(null);
    }


    /**
     * @param reposSharedAndAssignedProjects the project repos to check
     * @return true if at least one entry has an assigned status and does not belong to the default project
     */
    public boolean hasAssignedStatus(List<ProjectRepo> reposSharedAndAssignedProjects) {
        // Entries of the "default" project never count, even when their status matches.
        return reposSharedAndAssignedProjects.stream()
                .anyMatch(entity -> isAssignedStatus(entity.resourceEntity()) &&
                        !"default".equals(entity.projectKey()));
    }

    public boolean hasSharedStatus(List<ProjectRepo> reposSharedAndAssignedProjects) {
        return reposSharedAndAssignedProjects.stream()
                .anyMatch(entity -> isSharedStatus(entity.resourceEntity()));
    }

    /**
     * Only NONE, SHARED and SHARED_WITH_ALL count as assigned. A null status never does.
     */
    public boolean isAssignedStatus(ProjectResourceEntity resourceEntity) {
        ProjectResourceStatus status = resourceEntity.getResourceStatus();
        return status == ProjectResourceStatus.NONE
                || status == ProjectResourceStatus.SHARED
                || status == ProjectResourceStatus.SHARED_WITH_ALL;
    }

    public boolean isSharedStatus(ProjectResourceEntity resourceEntity) {
        ProjectResourceStatus status = resourceEntity.getResourceStatus();
        // A null status counts as not shared. Otherwise the enum's own isTarget decides.
        return status != null && status.isTarget();
    }

    public Set<String> getEnvironments(RepoConfig repoConfig, List<ProjectRepo> reposSharedAndAssignedProjects) {
        // A null or empty list falls back to the environments that the projects service reports
        // for the repo key.
        if (CollectionUtils.isNullOrEmpty(reposSharedAndAssignedProjects)) {
            return getEnvironmentsForDefaultProject(repoConfig.getKey());
        } else {
            return getEnvironmentsFromProjectRepos(reposSharedAndAssignedProjects);
        }
    }

    public Set<String> getEnvironmentsForDefaultProject(String repoKey) {
        return projectsService.getEnvironmentEntities(repoKey).stream()
                .map(EnvironmentEntity::getName)
                .collect(Collectors.toSet());
    }

    public Set<String> getEnvironmentsFromProjectRepos(List<ProjectRepo> reposSharedAndAssignedProjects) {
        // Only the first entry's environments are used and later ones are ignored. An empty list
        // gives a new empty set.
        return reposSharedAndAssignedProjects.stream()
                .findFirst()
                .map(project -> project.resourceEntity().getEnvironments())
                .orElseGet(HashSet::new);
    }
}
