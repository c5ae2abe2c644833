/*
 * Answers with the security store's full XML export; no request parameters are read.
 */
package org.talleto.ui.rest.service.admin.advanced.securitydescriptor;

import lombok.RequiredArgsConstructor;

import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.security.SecurityStore;
import org.talleto.ui.rest.model.admin.advanced.securitydescriptor.SecurityDescriptorModel;
import org.springframework.stereotype.Component;

/**
 * Exports all security data (users, groups, permission targets, tokens) as XML.
 */
@Component
@RequiredArgsConstructor
public class GetSecurityDescriptorService implements RestService {
    private final SecurityStore securityStore;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        // The exported XML is wrapped unchanged in the model and set as the response body.
        response.iModel(new SecurityDescriptorModel(securityStore.exportXml()));
    }
}
