// Stand-in for the product core: the server-wide replication switches.
package org.talleto.descriptor.replication;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class ReplicationsConfigDescriptor implements Descriptor {
    private boolean blockPushReplications;
    private boolean blockPullReplications;
}
