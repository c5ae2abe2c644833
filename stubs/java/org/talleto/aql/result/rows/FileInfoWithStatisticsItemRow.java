// Stand-in for the product core: an item row with its download statistics and an included property value.
package org.talleto.aql.result.rows;

import org.talleto.repo.RepoPath;

public interface FileInfoWithStatisticsItemRow {
    RepoPath getRepoPath();

    int getStatDownloaded();

    String getPropVal();
}
