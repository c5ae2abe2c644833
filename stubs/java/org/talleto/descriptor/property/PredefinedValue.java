// Stand-in for the product core: one predefined value of a property in a property set.
package org.talleto.descriptor.property;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.talleto.descriptor.Descriptor;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PredefinedValue implements Descriptor {
    private String value;
    private boolean defaultValue;
}
