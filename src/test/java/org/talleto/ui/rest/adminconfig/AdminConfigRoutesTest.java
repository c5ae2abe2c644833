/*
 * Checks the admin configuration routes end to end against the shared in-process server, using
 * admin credentials. Because all tests share one server, most tests that change configuration read
 * it first and write it back in a finally block, so a failed assertion leaves no change behind for
 * later tests.
 */
package org.talleto.ui.rest.adminconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.ADMIN;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.talleto.api.context.ContextHelper;
import org.talleto.rest.common.util.JsonUtil;
import org.talleto.security.SecurityStore;
import org.talleto.ui.rest.TestData;
import org.talleto.ui.rest.TestServer;

class AdminConfigRoutesTest {

    private static String json(Object value) throws Exception {
        return JsonUtil.mapper().writeValueAsString(value);
    }

    private static JsonNode body(HttpResponse<String> response) throws Exception {
        return JsonUtil.mapper().readTree(response.body());
    }

    /**
     * The live configuration XML, which tests edit as text and later restore verbatim.
     */
    private static String configXml() throws Exception {
        return body(get("configdescriptor")).get("configXml").asText();
    }

    private static HttpResponse<String> putConfig(String xml) throws Exception {
        return call("PUT", "configdescriptor", ADMIN, json(Map.of("configXml", xml)));
    }

    /**
     * Adds a generic local repository as the first child of localRepositories; replaceFirst
     * changes only the first match and leaves XML without that tag unchanged.
     */
    private static String withLocalRepo(String xml, String key) {
        return xml.replaceFirst("<localRepositories>",
                "<localRepositories><localRepository><key>" + key + "</key><type>generic</type></localRepository>");
    }

    @Test
    void configDescriptorReplacesTheConfigAndRefusesBadXml() throws Exception {
        String original = configXml();
        try {
            assertEquals(200, putConfig(withLocalRepo(original, "cfg-test-local")).statusCode());
            assertTrue(configXml().contains("<key>cfg-test-local</key>"));
            // Truncated XML, a well-formed document with the wrong root, and a body that is not
            // JSON must each answer 400.
            HttpResponse<String> bad = putConfig("<config><localRepositories>");
            assertEquals(400, bad.statusCode(), bad.body());
            assertEquals(400, putConfig("<foo/>").statusCode());
            assertEquals(400, call("PUT", "configdescriptor", ADMIN, "not json").statusCode());
            assertTrue(configXml().contains("<key>cfg-test-local</key>"));
        } finally {
            // Restoring in finally keeps the shared server's config intact for other tests even
            // when an assertion fails.
            putConfig(original);
        }
    }

    @Test
    void securityDescriptorImportLetsANewUserLogIn() throws Exception {
        String original = body(get("securitydescriptor")).get("securityXml").asText();
        // The entry carries the password already encoded with the store's encoder, while the
        // logins below send it in plain text.
        String user = "<user><username>cfg-test-user</username><password>" + SecurityStore.PASSWORDS.encode("cfg-test-pass")
                + "</password></user>";
        try {
            // Before the import the user is unknown, so basic authentication gives 401; the
            // trashcan route only serves as an endpoint that needs a login.
            assertEquals(401, call("GET", "trashcan/disableStrategy", "cfg-test-user:cfg-test-pass", null).statusCode());
            HttpResponse<String> put = call("PUT", "securitydescriptor", ADMIN,
                    json(Map.of("securityXml", original.replace("<users>", "<users>" + user))));
            assertEquals(200, put.statusCode(), put.body());
            assertEquals(200, call("GET", "trashcan/disableStrategy", "cfg-test-user:cfg-test-pass", null).statusCode());
            assertEquals(400, call("PUT", "securitydescriptor", ADMIN, json(Map.of("securityXml", "<security><users>"))).statusCode());
        } finally {
            call("PUT", "securitydescriptor", ADMIN, json(Map.of("securityXml", original)));
        }
    }

    @Test
    void globalReplicationFlagsAreStored() throws Exception {
        try {
            // Setting the two flags to different values shows that each is stored on its own.
            assertEquals(200, call("PUT", "global/replications/config", ADMIN,
                    "{\"blockPushReplications\":true,\"blockPullReplications\":false}").statusCode());
            JsonNode flags = body(get("global/replications/config"));
            assertTrue(flags.get("blockPushReplications").asBoolean());
            assertFalse(flags.get("blockPullReplications").asBoolean());
        } finally {
            // An empty object is sent to clear the flags; the earlier values are not read first.
            call("PUT", "global/replications/config", ADMIN, "{}");
        }
    }

    @Test
    void binaryProviderCountsWhatItHolds() throws Exception {
        long before = body(get("binary/providers/info")).get("binariesCount").asLong();
        // Path and content both carry nanoTime, so the file is new on every run and cannot match a
        // binary already counted.
        TestData.putFile("generic-local", "cfg-test/provider-" + System.nanoTime() + ".bin",
                ("cfg-test " + System.nanoTime()).getBytes(), Map.of());
        JsonNode after = body(get("binary/providers/info"));
        assertEquals(before + 1, after.get("binariesCount").asLong());
        assertTrue(after.get("binariesSize").asLong() > 0);
    }

    @Test
    void licenseKeysAreRefused() throws Exception {
        // Any license key is refused with 400 and a body mentioning refused, and afterwards no
        // license is reported as installed.
        HttpResponse<String> put = call("PUT", "registerlicense", ADMIN, "{\"key\":\"some-key\"}");
        assertEquals(400, put.statusCode());
        assertTrue(put.body().contains("refused"), put.body());
        assertFalse(body(get("registerlicense")).get("installed").asBoolean());
    }

    @Test
    void aNodeThatStoppedBeatingIsListedAndCanBeRemovedButNotTheRunningOne() throws Exception {
        TestServer.base();
        // Inserts a node row straight into the servers table with state RUNNING; the listing must
        // still report it as UNAVAILABLE.
        ContextHelper.get().beanForType(JdbcTemplate.class).update("insert into servers values (?, ?, ?, ?, ?, ?)",
                "cfg-test-stopped-node", "http://other:8081", "RUNNING", "development", 1000L, 2000L);
        Map<String, JsonNode> nodes = new HashMap<>();
        // Nodes are keyed by id, except the one flagged current, which is keyed as current so that
        // its id need not be known.
        body(get("system/nodes")).forEach(node ->
                nodes.put(node.get("current").asBoolean() ? "current" : node.get("id").asText(), node));
        assertEquals("UNAVAILABLE", nodes.get("cfg-test-stopped-node").get("state").asText());
        assertEquals("RUNNING", nodes.get("current").get("state").asText());
        // Deleting the running node gives 400 and an unknown id gives 404; the stopped node is
        // removed and leaves the listing.
        assertEquals(400, call("DELETE", "system/nodes/" + nodes.get("current").get("id").asText(), ADMIN, null).statusCode());
        assertEquals(404, call("DELETE", "system/nodes/no-such-node", ADMIN, null).statusCode());
        assertEquals(200, call("DELETE", "system/nodes/cfg-test-stopped-node", ADMIN, null).statusCode());
        assertFalse(get("system/nodes").body().contains("cfg-test-stopped-node"));
    }

    @Test
    void trashcanStrategyFollowsTheConfig() throws Exception {
        String original = configXml();
        try {
            // (?s) lets .* cross line breaks, and because it is greedy it spans from the first
            // opening tag to the last closing one.
            assertEquals(200, putConfig(original.replaceFirst("(?s)<trashcanConfig>.*</trashcanConfig>",
                    "<trashcanConfig><enabled>false</enabled><retentionPeriodDays>3</retentionPeriodDays></trashcanConfig>"))
                    .statusCode());
            // An exact string comparison, so the field order and spacing of the JSON are part of
            // the check.
            assertEquals("{\"disabled\":true,\"retentionPeriodDays\":3}", get("trashcan/disableStrategy").body());
        } finally {
            putConfig(original);
        }
    }

    @Test
    void migratedRepositoryIsFoundAtOurOwnUrlAndGetsAPriority() throws Exception {
        String original = configXml();
        String fed = "admin/repositories/federatedRepo/";
        // This instance's own URL for the new repository, so the mirror lookups resolve against
        // the running server.
        String self = TestServer.base() + "cfg-test-fed-local";
        try {
            putConfig(withLocalRepo(original, "cfg-test-fed-local"));
            // Migrating a missing repository gives 400, the first migration of the new one gives
            // 200, and repeating it gives 400.
            assertEquals(400, call("POST", fed + "migrate/no-such-repo", ADMIN, null).statusCode());
            assertEquals(200, call("POST", fed + "migrate/cfg-test-fed-local", ADMIN, null).statusCode());
            assertEquals(400, call("POST", fed + "migrate/cfg-test-fed-local", ADMIN, null).statusCode());

            JsonNode found = body(call("POST", fed + "findMirrorRepos", ADMIN, json(Map.of("mirrors", List.of(Map.of("url", self))))));
            assertEquals("cfg-test-fed-local", found.get(0).get("repos").get(0).get("repoKey").asText());
            String base = TestServer.base().replaceAll("/$", "");
            HttpResponse<String> withBase = call("POST", fed + "findMirrorBaseUrlAndRepos", ADMIN,
                    json(Map.of("mirrors", List.of(Map.of("url", base)))));
            assertEquals(base, body(withBase).get(0).get("baseUrl").asText());
            assertTrue(withBase.body().contains("\"cfg-test-fed-local\""), withBase.body());
            // The .invalid top-level domain is reserved and never resolves, so this lookup must
            // fail with 400.
            assertEquals(400, call("POST", fed + "findMirrorRepos", ADMIN,
                    json(Map.of("mirrors", List.of(Map.of("url", "http://peer.invalid/ui/x")))))
                    .statusCode());

            // validateMirror accepts this instance's URL with a source repository and type, and
            // refuses an empty mirror list.
            assertEquals(200, call("POST", fed + "validateMirror", ADMIN, json(Map.of("mirrors",
                    List.of(Map.of("url", self)), "sourceRepo", "generic-federated", "sourceRepoType", "generic"))).statusCode());
            assertEquals(400, call("POST", fed + "validateMirror", ADMIN, "{\"mirrors\":[]}").statusCode());

            // The migrated repository takes a priority, stored uppercase in the config;
            // generic-local, not migrated here, is refused.
            assertEquals(200, call("PUT", fed + "prioritization/cfg-test-fed-local?priorityLevel=high", ADMIN, null).statusCode());
            assertTrue(configXml().contains("<priority>HIGH</priority>"));
            assertEquals(400, call("PUT", fed + "prioritization/generic-local?priorityLevel=high", ADMIN, null).statusCode());
        } finally {
            putConfig(original);
        }
    }

    @Test
    void buildInfoRepoOfAProject() throws Exception {
        JsonNode details = body(get("admin/repositories/federatedRepo/buildInfo?projectKey=default"));
        assertEquals("artifactory-build-info", details.get("buildInfoRepo").asText());
        assertTrue(details.get("enableConvert").asBoolean());
    }
}
