// Stand-in for the product core: the builds (none are stored) and each project's build-info repository.
package org.talleto.api.build;

public interface BuildService {

    /** The build-info repository of the project (the default one for a blank key). */
    String getBuildInfoRepoKeyByProject(String projectKey);
}
