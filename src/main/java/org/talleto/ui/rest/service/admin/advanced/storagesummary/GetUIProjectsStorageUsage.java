/*
 * Builds a storage report for each project the current user manages. It reads the cached storage
 * summary, lists the user's managed projects except "default", and turns each one into a
 * ProjectStorageUsage with key, display name, used bytes and quota bytes. The list goes back as
 * the response body in the order the projects service returns the keys. The three collaborators
 * arrive through setters, and execute assumes the projects and summary services are set.
 */
package org.talleto.ui.rest.service.admin.advanced.storagesummary;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.talleto.projects.ProjectsService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.storage.StorageService;
import org.talleto.storage.StorageSummaryInfo;
import org.talleto.storage.StorageSummaryService;
import org.talleto.ui.rest.model.storage.ProjectStorageUsage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Getting the storage usage and quota per project managed by the current user
 *
 */
@Component
public class GetUIProjectsStorageUsage implements RestService {
    /**
     * Injected through its setter, though execute never reads it.
     */
    private StorageService storageService;
    /**
     * Provides the managed project keys, display names and quotas.
     */
    private ProjectsService projectsService;
    /**
     * Source of the cached per-project sizes.
     */
    private StorageSummaryService storageSummaryService;

    @Autowired
    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    @Autowired
    public void setStorageSummaryService(StorageSummaryService storageSummaryService) {
        this.storageSummaryService = storageSummaryService;
    }

    @Autowired
    public void setProjectsService(ProjectsService projectsService) {
        this.projectsService = projectsService;
    }

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // Reads the local cache instead of recalculating, so the sizes can lag behind a refresh
        // that has not finished.
        StorageSummaryInfo info = storageSummaryService.getLocalCache();
        // With no managed projects, or only "default", this list is empty and the response is an
        // empty list.
        List<String> userProjects = getUserProjectsWithoutTheDefault();
        // Ordered to match userProjects.
        List<ProjectStorageUsage> model = new ArrayList<>();
        userProjects.forEach(projKey -> {
            // A project missing from the cached size map reports 0. For example, with keys p1 and
            // p2 and cached sizes {p1=2048}, p1 shows 2048 and p2 shows 0.
            ProjectStorageUsage projectStorageUsage =
                new ProjectStorageUsage(
                    projKey,
                    projectsService.getProjectDisplayName(projKey),
                    info.getProjectsTotalSizes().getOrDefault(projKey, 0L),
                    projectsService.getProjectStorageQuotaBytes(projKey)
                );

            model.add(projectStorageUsage);
        });
        // Sent even when empty, so callers always receive a JSON array.
        response.iModel(model);
    }

    /**
     * Drops the "default" project key from the report.
     */
    private List<String> getUserProjectsWithoutTheDefault() {
        // The key goes first in equals, so a null entry in the list is simply kept rather than
        // raising an exception.
        return projectsService.getAllProjectsManagedByUser().stream()
                .filter(projKey -> !"default".equals(projKey))
                .collect(Collectors.toList());
    }
}
