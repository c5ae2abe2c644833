// Stand-in for the product core: a replication of a repository to another server.
package org.talleto.descriptor.replication;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class ReplicationBaseDescriptor implements Descriptor {
    private String repoKey;
    private String url;
    private boolean enabled;
}
