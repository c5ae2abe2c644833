// Stand-in for the product core: projects (here only the project keys that repositories carry in the central config).
package org.talleto.projects;

import java.util.Map;
import java.util.Set;

public interface ProjectsService {

    /** Keys of the projects that some repository belongs to. */
    Set<String> getAllProjectKeys();

    String getProjectDisplayName(String projectKey);

    /** Keys of the repositories of the project (sharing is not modelled, so includeShared changes nothing). */
    Set<String> getProjectRepositoriesKeys(String projectKey, boolean includeShared);

    /** Repository key to project key, for those of the given repositories that belong to a project. */
    Map<String, String> getRepoKeyToProjectMap(Set<String> repoKeys, boolean includeShared);

    /** Whether the current user administers the project. */
    boolean isProjectAdmin(String projectKey);
    /** Keys of the projects the current user administers. */
    Set<String> getAllProjectsManagedByUser();

    /** The project's storage quota in bytes; projects keep no quota here, so 0 (none). */
    long getProjectStorageQuotaBytes(String projectKey);
}
