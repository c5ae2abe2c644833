// Stand-in for the product core: a module or provider block of a module's .tf files (the source as written, if any).
package org.talleto.addon.terraform;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TerraformDependency {
    private String name;
    private String source;
}
