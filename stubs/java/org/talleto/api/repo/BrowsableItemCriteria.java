// Stand-in for the product core: what a repository listing is asked for.
package org.talleto.api.repo;

import org.talleto.md.Properties;
import org.talleto.repo.RepoPath;

public class BrowsableItemCriteria {
    private final RepoPath repoPath;
    private final boolean includeChecksums;

    private BrowsableItemCriteria(Builder builder) {
        this.repoPath = builder.repoPath;
        this.includeChecksums = builder.includeChecksums;
    }

    public RepoPath getRepoPath() {
        return repoPath;
    }

    public boolean isIncludeChecksums() {
        return includeChecksums;
    }

    public static class Builder {
        private final RepoPath repoPath;
        private boolean includeChecksums = true;

        public Builder(RepoPath repoPath) {
            this.repoPath = repoPath;
        }

        public Builder includeChecksums(boolean includeChecksums) {
            this.includeChecksums = includeChecksums;
            return this;
        }

        /** The request's properties (matrix parameters); not used by this stand-in's listings. */
        public Builder requestProperties(Properties requestProperties) {
            return this;
        }

        public BrowsableItemCriteria build() {
            return new BrowsableItemCriteria(this);
        }
    }
}
