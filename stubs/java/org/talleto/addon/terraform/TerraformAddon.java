// Stand-in for the product core: the Terraform addon.
package org.talleto.addon.terraform;

import org.talleto.repo.RepoPath;

public interface TerraformAddon {

    /** What the stored module archive holds: its sub-modules, the blocks its .tf files name, and its README. */
    TerraformMetadataInfo getTerraformMetadataIntoUiModel(RepoPath repoPath);

    /** The stored state file's text. */
    String getTerraformStateFileContent(RepoPath repoPath);
}
