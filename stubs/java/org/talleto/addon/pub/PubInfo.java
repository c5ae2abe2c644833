// Stand-in for the product core: the general fields of a pubspec.yaml.
package org.talleto.addon.pub;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PubInfo {
    private String name;
    private String version;
    private String description;
    private String homepage;
}
