// Stand-in for the product core: the storage summary, the file sizes in nodes summed per project of their repository.
package org.talleto.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jfrog.common.concurrency.ConflictGuard;
import org.talleto.addon.AddonsManager;
import org.talleto.addon.ha.HaCommonAddon;
import org.talleto.projects.ProjectsService;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class StorageSummaryServiceImpl implements StorageSummaryService {
    private final JdbcTemplate jdbc;
    private final ProjectsService projectsService;
    private final AddonsManager addonsManager;
    private volatile StorageSummaryInfo localCache = new StorageSummaryInfo(Map.of());

    public StorageSummaryServiceImpl(JdbcTemplate jdbc, ProjectsService projectsService, AddonsManager addonsManager) {
        this.jdbc = jdbc;
        this.projectsService = projectsService;
        this.addonsManager = addonsManager;
    }

    @Override
    public StorageSummaryInfo getLocalCache() {
        return localCache;
    }

    /** Recalculates the summary while holding lock "reposStorageSummary"; does nothing if one is running. */
    void calculate() {
        ConflictGuard lock = addonsManager.addonByType(HaCommonAddon.class).getConflictsGuard("storageSummaryMap")
                .getLock("reposStorageSummary");
        try {
            if (!lock.tryToLock(0, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        try {
            Map<String, Long> repoSizes = new HashMap<>();
            jdbc.query("select repo, sum(bin_length) from nodes where node_type = 1 group by repo",
                    rs -> { repoSizes.put(rs.getString(1), rs.getLong(2)); });
            Map<String, Long> projectSizes = new HashMap<>();
            projectsService.getRepoKeyToProjectMap(repoSizes.keySet(), false)
                    .forEach((repo, project) -> projectSizes.merge(project, repoSizes.get(repo), Long::sum));
            localCache = new StorageSummaryInfo(projectSizes);
        } finally {
            lock.unlock();
        }
    }
}
