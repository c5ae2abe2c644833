/*
 * Checks general UI routes over HTTP through the TestServer get and call helpers: metadata
 * migration status, credential failures, upgrade info, and the blocked usages route that answers
 * only for the free tier.
 */
package org.talleto.ui.rest.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class GeneralRoutesTest {

    @Test
    void metadataMigrationStatus() throws Exception {
        HttpResponse<String> response = get("metadataMigrationStatus");
        assertEquals(200, response.statusCode());
        assertEquals("{\"metadataMigrationInProgress\":false}", response.body());
    }

    @Test
    void wrongOrMissingCredentialsAnswer401() throws Exception {
        // Both a wrong password and null credentials must get 401 on the same route.
        assertEquals(401, call("GET", "metadataMigrationStatus", "admin:wrong", null).statusCode());
        assertEquals(401, call("GET", "metadataMigrationStatus", null, null).statusCode());
    }

    @Test
    void upgradeInfoAnswersThePurchaseUrl() throws Exception {
        HttpResponse<String> response = get("subscription/getUpgradeInfo");
        assertEquals(200, response.statusCode());
        // The purchaseUrl value only has to start with "http", so an https link also passes.
        assertTrue(response.body().contains("\"purchaseUrl\":\"http"), response.body());
    }

    @Test
    void blockedUsagesIsOnlyForTheCloudFreeTier() throws Exception {
        HttpResponse<String> response = get("subscription/blockedUsages");
        // Outside the free tier this route answers 400 with a fixed message.
        assertEquals(400, response.statusCode());
        assertTrue(response.body().contains("This request is only for Free Tier."), response.body());
    }
}
