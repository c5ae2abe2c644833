// Stand-in for the product core: the configuration of a remote (proxy) repository.
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RemoteRepoDescriptor extends RealRepoDescriptor {
    private String url;
    private String username;
    private String password;
    private String proxyRef;

    @Override
    @JsonIgnore
    public boolean isCache() {
        return false;
    }

    /** Whether the upstream is another server of this product (a smart remote). */
    private boolean smart;
}
