/*
 * Holds Ansible repository settings with defaults for the Galaxy URL, HEAD-request bypass and
 * virtual cache period. Remote validation refills null values from those defaults, then the base
 * class defaults token authentication.
 */
package org.talleto.ui.rest.model.admin.configuration.repository.typespecific;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.rest.common.exception.RepoConfigException;
import org.talleto.rest.common.util.JsonUtil;

@Getter
@Setter
public class AnsibleTypeSpecificConfigModel extends TypeSpecificConfigModelBase {

    private String url = "https://galaxy.ansible.com";
    private boolean bypassHeadRequests = true;
    private Long virtualRetrievalCachePeriodSecs = 7200L;
    private String authUrl = "";

    @Override
    public RepoType getRepoType() {
        return RepoType.Ansible;
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }

    /**
     * A null URL becomes the Galaxy default and a null cache period becomes 7200 seconds. The HEAD
     * flag is a primitive and cannot be null, so it keeps its value.
     */
    @Override
    public void validateRemoteTypeSpecific() throws RepoConfigException {
        setUrl(Optional.ofNullable(getUrl()).orElse("https://galaxy.ansible.com"));
        setBypassHeadRequests(isBypassHeadRequests());
        setVirtualRetrievalCachePeriodSecs(Optional.ofNullable(getVirtualRetrievalCachePeriodSecs()).orElse(7200L));
        super.validateRemoteTypeSpecific();
    }
}
