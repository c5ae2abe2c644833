/*
 * Answers a tree-browser settings request with one model holding two flags: whether the trash can
 * is enabled in the central configuration descriptor, and whether compact folder display is
 * switched on as a system constant. Both values are read again on every call, so a configuration
 * change applies from the next request on.
 */
package org.talleto.ui.rest.service.artifacts.browse;

import lombok.RequiredArgsConstructor;

import org.talleto.api.config.CentralConfigService;
import org.talleto.common.ConstantValues;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.GeneralConfigModel;
import org.springframework.stereotype.Component;

/**
 * Used to fetch general tree browser configuration in a single call
 */
@Component
@RequiredArgsConstructor
public class GetGeneralTreeConfigService implements RestService {

    private final CentralConfigService centralConfigService;

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        boolean trashEnabled = centralConfigService.getDescriptor().getTrashcanConfig().isEnabled();
        boolean treebrowserFolderCompact = ConstantValues.treebrowserFolderCompact.getBoolean();
        GeneralConfigModel generalConfigModel = new GeneralConfigModel(trashEnabled, treebrowserFolderCompact);
        response.iModel(generalConfigModel);
    }
}
