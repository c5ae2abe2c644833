// Stand-in for the product core: one dependency named in an npm package.json.
package org.talleto.addon.npm;

import lombok.Data;

@Data
public class NpmDependency {
    private String name;
    private String version;
}
