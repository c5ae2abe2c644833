/*
 * TerraformBackend settings with one extra flag, encryptStates, which defaults to true and gets
 * Lombok accessors isEncryptStates and setEncryptStates.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;

@Getter
@Setter
public class TerraformBackendTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private boolean encryptStates = true;

    @Override
    public RepoType getRepoType() {
        return RepoType.TerraformBackend;
    }
}
