// Stand-in for the product core: the build-info service (builds stored in the build-info repositories).
package org.talleto.api.build;

import com.jfrog.build.api.BuildWrapper;
import com.jfrog.build.api.rest.ContinueBuildFilter;
import com.jfrog.build.model.BuildNodeRecord;
import com.jfrog.build.model.BuildRun;

import java.util.Collection;
import java.util.List;

public interface BuildService {

    /** The given build-info repository key, or the default project's one when blank. */
    String normaliseBuildRepoName(String buildRepo);

    /** The stored files of the build's artifacts. */
    Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo);

    /** Same, for the run published at this epoch (millis). */
    Collection<BuildNodeRecord> getBuildArtifacts(String buildName, String buildNumber, String buildRepo, long publishedEpoch);

    /** The given build-info repository key, or the project's one when blank. */
    String getPreferredBuildRepo(String buildRepo, String projectKey);

    /** The run of this name, number and start time in the repository, or null. */
    BuildRun getBuildRun(String buildName, String buildNumber, String buildStarted, String buildRepo);

    /** The build of the run, or null. */
    BuildWrapper getBuild(BuildRun buildRun);

    /** The latest run of this name and number in the repository, or null. */
    BuildWrapper getLatestBuildByNameAndNumber(String buildName, String buildNumber, String buildRepo);

    /** Key of the project's build-info repository (the default project's when blank or "default"), or null. */
    String getBuildInfoRepoKeyByProject(String projectKey);

    int getBuildsCountByRepoKey(String repoKey);

    /** One page of distinct build names, by the filter's repository, search string, cursor and limit. */
    List<String> getDistinctBuildNamesPaging(ContinueBuildFilter filter);

    /** How many distinct build names match the filter's repository and search string. */
    long getDistinctBuildNamesCount(ContinueBuildFilter filter);

    /** Key of the default project's build-info repository, or null. */
    String getBuildInfoRepoForDefaultProject();
}
