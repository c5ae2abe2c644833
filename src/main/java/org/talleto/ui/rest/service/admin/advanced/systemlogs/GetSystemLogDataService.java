package org.talleto.ui.rest.service.admin.advanced.systemlogs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpStatus;
import org.talleto.common.ArtifactoryHome;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.ui.rest.model.admin.advanced.systemlogs.SystemLogDataModel;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Returns what a log gained since the size the caller has already shown (query params "id" and
 * "fileSize"). Only the ids listed by the config service are served, so no other path can be read.
 * A log that shrank (rotated) is sent again from the start.
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class GetSystemLogDataService implements RestService {

    @Override
    public void execute(ArtifactoryRestRequest request, RestResponse response) {
        String id = request.getQueryParamByKey("id");
        if (!GetSystemLogConfigService.listLogs().contains(id)) {
            response.error("Unknown log: " + id);
            return;
        }
        File log = new File(ArtifactoryHome.get().getLogDir(), id);
        long offset = Math.max(0, NumberUtils.toLong(request.getQueryParamByKey("fileSize"), 0));
        try (RandomAccessFile file = new RandomAccessFile(log, "r")) {
            long size = file.length();
            if (offset > size) {
                offset = 0;
            }
            byte[] content = new byte[(int) (size - offset)];
            file.seek(offset);
            file.readFully(content);
            response.iModel(new SystemLogDataModel(new String(content, StandardCharsets.UTF_8), size,
                    log.lastModified()));
        } catch (IOException e) {
            response.responseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR).error("Could not read the log " + id + ": " + e.getMessage());
        }
    }
}
