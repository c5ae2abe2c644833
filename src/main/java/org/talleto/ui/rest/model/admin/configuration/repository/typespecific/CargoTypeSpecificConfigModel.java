/*
 * Stores Cargo registry URL, virtual cache period, and anonymous-access and internal-index flags.
 * Virtual and remote validation each restore one null field to its initializer value.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.talleto.addon.AddonsManager;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class CargoTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private Long virtualRetrievalCachePeriodSecs = 7200L;
    private String registryUrl = "https://index.crates.io/";
    private boolean anonymousAccess;
    private boolean internalIndex = true;

    /**
     * Only the cache period is checked here: a null becomes 7200 seconds, matching the field
     * initializer, and the addons manager is not consulted.
     */
    @Override
    public void validateVirtualTypeSpecific(AddonsManager addonsManager) {
        setVirtualRetrievalCachePeriodSecs(Optional.ofNullable(getVirtualRetrievalCachePeriodSecs())
                .orElse(7200L));
    }

    /**
     * Restores the crates.io index URL when it is null; no other field is touched, and the
     * base-class step is not invoked.
     */
    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        setRegistryUrl(Optional.ofNullable(getRegistryUrl()).orElse("https://index.crates.io/"));
    }

    @Override
    public RepoType getRepoType() {
        return RepoType.Cargo;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
