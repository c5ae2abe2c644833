/*
 * Pub repository settings with a registry URL and a virtual cache period. Virtual validation and
 * remote validation each restore one of them when it is null.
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
public class PubTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private Long virtualRetrievalCachePeriodSecs = 7200L;
    private String registryUrl = "https://pub.dartlang.org";

    /**
     * A null cache period becomes 7200 seconds, the same value as the field initializer.
     */
    @Override
    public void validateVirtualTypeSpecific(AddonsManager addonsManager) {
        setVirtualRetrievalCachePeriodSecs(Optional.ofNullable(getVirtualRetrievalCachePeriodSecs())
                .orElse(7200L));
    }

    /**
     * A null registry URL is reset to the Dart package host; nothing else, including token
     * authentication, is defaulted.
     */
    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        setRegistryUrl(Optional.ofNullable(getRegistryUrl()).orElse("https://pub.dartlang.org"));
    }

    @Override
    public RepoType getRepoType() {
        return RepoType.Pub;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
