// Stand-in for the product core: a variable block of a module's .tf files.
package org.talleto.addon.terraform;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TerraformInput {
    private String name;
}
