// Stand-in for the product core: one SDK constraint of a pubspec.yaml's environment.
package org.talleto.addon.pub;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PubEnvironmentMetadataInfo {
    private String name;
    private String version;
}
