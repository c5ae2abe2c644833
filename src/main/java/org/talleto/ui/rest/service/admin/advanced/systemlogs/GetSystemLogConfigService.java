package org.talleto.ui.rest.service.admin.advanced.systemlogs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.talleto.common.ArtifactoryHome;
import org.talleto.common.ConstantValues;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.advanced.systemlogs.SystemLogsConfigModel;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Lists the files of the server's log folder, by name, with the refresh interval of the log view.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class GetSystemLogConfigService implements RestService {

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        response.iModel(new SystemLogsConfigModel(listLogs(), ConstantValues.logsViewRefreshRateSecs.getInt()));
    }

    /**
     * The names of the regular files in the log folder, sorted; these are the log ids.
     */
    static List<String> listLogs() {
        File[] files = ArtifactoryHome.get().getLogDir().listFiles(File::isFile);
        return files == null ? List.of() : Arrays.stream(files).map(File::getName).sorted().toList();
    }
}
