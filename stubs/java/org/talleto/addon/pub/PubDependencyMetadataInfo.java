// Stand-in for the product core: one dependency of a pubspec.yaml (its version constraint or source as written).
package org.talleto.addon.pub;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PubDependencyMetadataInfo {
    private String name;
    private String version;
}
