// Stand-in for the product core: one entry of an upstream listing (never produced here: no network).
package org.talleto.repo.remote.browse;

import lombok.Data;

@Data
public class RemoteItem {
    private String name;
    private String url;
    private boolean directory;
    private String effectiveUrl;
    private long size;
    private long lastModified;
}
