// Stand-in for the product core: splits an upstream URL of this product's form "<base>/<repoKey>" (or "<base>/api/.../<repoKey>").
package org.talleto.repo;

import org.apache.commons.lang3.StringUtils;

public class ArtifactoryStandardUrlResolver {
    private final String baseUrl;
    private final String repoKey;

    public ArtifactoryStandardUrlResolver(String url) {
        String trimmed = StringUtils.removeEnd(url, "/");
        int slash = trimmed.lastIndexOf('/');
        this.baseUrl = slash < 0 ? "" : trimmed.substring(0, slash);
        this.repoKey = slash < 0 ? trimmed : trimmed.substring(slash + 1);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRepoKey() {
        return repoKey;
    }
}
