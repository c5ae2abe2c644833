// Stand-in for the product core: an entry of an upstream listing.
package org.talleto.api.repo;

import org.talleto.repo.RepoPath;
import org.talleto.repo.remote.browse.RemoteItem;

public class RemoteBrowsableItem extends BaseBrowsableItem {
    private String effectiveUrl;

    public RemoteBrowsableItem(RemoteItem item, RepoPath repoPath) {
        super(item.getName(), item.isDirectory(), item.getLastModified(), item.getSize(), repoPath);
    }

    public void setEffectiveUrl(String effectiveUrl) {
        this.effectiveUrl = effectiveUrl;
    }

    public String getEffectiveUrl() {
        return effectiveUrl;
    }

    @Override
    public boolean isRemote() {
        return true;
    }
}
