/*
 * Checks system routes over HTTP: the base URL in basicConfig, event domains, reading the system
 * log from an offset, rejecting log ids outside the log folder, and the federation monitor. The
 * config test changes the central config's URL base and restores the old value in finally, so
 * later tests see the request base again.
 */
package org.talleto.ui.rest.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.base;
import static org.talleto.ui.rest.TestServer.get;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;

class SystemRoutesTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void basicConfigAnswersTheRequestBaseThenTheConfiguredUrlBase() throws Exception {
        assertEquals(base().replaceAll("/$", ""), JSON.readTree(get("basicConfig").body()).get("baseUrl").asText());
        CentralConfigService config = ContextHelper.get().getCentralConfig();
        String before = config.getDescriptor().getUrlBase();
        MutableCentralConfigDescriptor descriptor = config.getMutableDescriptor();
        descriptor.setUrlBase("https://repo.example.test/ui");
        // Saving reloads the descriptor, so the next basicConfig call sees the configured base
        // instead of the request base.
        config.saveEditedDescriptorAndReload(descriptor);
        try {
            assertEquals("{\"baseUrl\":\"https://repo.example.test/ui\"}", get("basicConfig").body());
        } finally {
            // A fresh mutable descriptor is fetched and the earlier value, possibly null, is saved
            // back.
            descriptor = config.getMutableDescriptor();
            descriptor.setUrlBase(before);
            config.saveEditedDescriptorAndReload(descriptor);
        }
    }

    @Test
    void eventDomains() throws Exception {
        HttpResponse<String> response = get("events/domains");
        assertEquals(200, response.statusCode());
        assertTrue(response.body().startsWith("[\"artifact\","), response.body());
    }

    @Test
    void aLineJustLoggedIsFoundInTheSystemLog() throws Exception {
        JsonNode logs = JSON.readTree(get("v1/system/logs/config").body());
        assertTrue(logs.get("logs").toString().contains("\"talleto.log\""), logs.toString());
        // The log size is read before the marker line is written and then sent back as fileSize;
        // the answer must contain the marker and report a larger size.
        long size = JSON.readTree(get("v1/system/logs/data?id=talleto.log").body()).get("fileSize").asLong();
        LoggerFactory.getLogger(SystemRoutesTest.class).info("system log marker 7f3a");
        JsonNode data = JSON.readTree(get("v1/system/logs/data?id=talleto.log&fileSize=" + size).body());
        assertTrue(data.get("logContent").asText().contains("system log marker 7f3a"), data.toString());
        assertTrue(data.get("fileSize").asLong() > size);
    }

    @Test
    void aLogOutsideTheLogFolderAnswers400() throws Exception {
        // An id that climbs out of the log folder with ".." is answered with 400.
        assertEquals(400, get("v1/system/logs/data?id=../../talleto.properties").statusCode());
    }

    @Test
    void federationMonitorListsTheFederatedRepositories() throws Exception {
        HttpResponse<String> response = get("federation/monitor");
        assertEquals(200, response.statusCode());
        // The federated repository must be listed with status HEALTHY.
        assertTrue(response.body().contains("{\"repoKey\":\"generic-federated\",\"status\":\"HEALTHY\""), response.body());
    }
}
