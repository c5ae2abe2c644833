// Stand-in for the product core: the marker of configuration descriptors.
package org.talleto.descriptor;

import java.io.Serializable;

public interface Descriptor extends Serializable {
}
