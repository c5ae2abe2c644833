// Stand-in for the product core: the module archive's name and how many .tf files it holds.
package org.talleto.addon.terraform;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TerraformInfo {
    private String name;
    private int tfFiles;
}
