// Stand-in for the product core: an output block of a module's .tf files.
package org.talleto.addon.terraform;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TerraformOutput {
    private String name;
}
