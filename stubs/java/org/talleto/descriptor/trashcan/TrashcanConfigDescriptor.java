// Stand-in for the product core: the trash can settings.
package org.talleto.descriptor.trashcan;

import lombok.Getter;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
public class TrashcanConfigDescriptor implements Descriptor {
    private boolean enabled = true;
    private int retentionPeriodDays = 14;
}
