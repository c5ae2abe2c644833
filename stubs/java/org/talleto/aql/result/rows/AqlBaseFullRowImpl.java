// Stand-in for the product core: the one row type the AQL stand-in returns (item fields, properties, statistics).
package org.talleto.aql.result.rows;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import lombok.Getter;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;

import java.util.Date;

@Getter
public class AqlBaseFullRowImpl implements AqlItem, FullRow, FileInfoWithStatisticsItemRow {
    private final String repo;
    private final String path;
    private final String name;
    /** "file" or "folder". */
    private final String type;
    private final Date modified;
    private final SetMultimap<String, String> properties = LinkedHashMultimap.create();
    /** No download statistics are kept in this store, so every count is 0. */
    private final int downloads = 0;
    private String propVal;

    public AqlBaseFullRowImpl(String repo, String path, String name, String type, Date modified) {
        this.repo = repo;
        this.path = path;
        this.name = name;
        this.type = type;
        this.modified = modified;
    }

    public void setPropVal(String propVal) {
        this.propVal = propVal;
    }

    @Override
    public RepoPath getRepoPath() {
        return RepoPathFactory.create(repo, ".".equals(path) ? name : path + "/" + name);
    }

    @Override
    public int getStatDownloaded() {
        return downloads;
    }
}
