// Stand-in for the product core: the configuration of a local repository.
package org.talleto.descriptor.repo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocalRepoDescriptor extends RealRepoDescriptor {
    private String primaryKeyPairRef;
    private String secondaryKeyPairRef;

    @Override
    @JsonIgnore
    public boolean isLocal() {
        return true;
    }

    @Override
    @JsonIgnore
    public boolean isCache() {
        return false;
    }
}
