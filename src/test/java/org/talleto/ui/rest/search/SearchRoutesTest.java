package org.talleto.ui.rest.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.ADMIN;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talleto.api.context.ContextHelper;
import org.talleto.security.AceInfo;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.security.PermissionTarget;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;
import org.talleto.ui.rest.TestData;
import org.talleto.xray.XrayStandIn;

class SearchRoutesTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * The sha search hashes these exact bytes, so only the file stored with them may match.
     */
    private static final byte[] TOOL = "zebrafinch tool".getBytes(StandardCharsets.UTF_8);
    /**
     * User and password joined by a colon, the form call takes for credentials.
     */
    private static final String READER = "search-test-reader:reader-pass";

    @BeforeAll
    static void putItems() throws Exception {
        // The value crimson-red matches the wildcard crim*, while blue on the other jar does not.
        TestData.putFile("generic-local", "zebrafinch-dir/zebrafinch-tool-1.0.jar", TOOL, Map.of("search-test-color", "crimson-red"));
        TestData.putFile("libs-release-local", "zebrafinch-dir/zebrafinch-lib.jar", "lib".getBytes(), Map.of("search-test-color", "blue"));
        // Eight files, so a limit of 6 gives pages of 6 and 2.
        for (int i = 0; i < 8; i++) {
            TestData.putFile("generic-local", "search-test-page/quokkapage-" + i + ".txt", ("page " + i).getBytes(), Map.of());
        }
        // Four files in each member give eight hits in total through npm-virtual.
        for (int i = 0; i < 4; i++) {
            TestData.putFile("npm-local", "search-test-virtual/wombatpage-local-" + i + ".txt", ("local " + i).getBytes(), Map.of());
            TestData.putFile("npm-remote-cache", "search-test-virtual/wombatpage-remote-" + i + ".txt", ("remote " + i).getBytes(), Map.of());
        }
        // The existence check keeps a rerun from adding a second user or permission target; the
        // target is only added together with the user.
        ContextHelper.get().beanForType(SecurityStore.class).update(security -> {
            if (security.getUsers().stream().noneMatch(u -> u.getUsername().equals("search-test-reader"))) {
                UserInfo reader = new UserInfo("search-test-reader");
                reader.setPassword(SecurityStore.PASSWORDS.encode("reader-pass"));
                security.getUsers().add(reader);
                PermissionTarget target = new PermissionTarget();
                target.setName("search-test-read-generic");
                target.getRepoKeys().add("generic-local");
                AceInfo ace = new AceInfo();
                ace.setPrincipal("search-test-reader");
                // READ on generic-local only, so libs-release-local stays hidden from this user.
                ace.setPermissions(EnumSet.of(ArtifactoryPermission.READ));
                target.getAces().add(ace);
                security.getRepoPermissions().add(target);
            }
        });
    }

    private static JsonNode search(String credentials, String body) throws Exception {
        HttpResponse<String> response = call("POST", "syntax-search", credentials, body);
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static Set<String> fullPaths(JsonNode response) {
        // A TreeSet keeps entries sorted and merges duplicates; a response without results yields
        // an empty set, since path returns a missing node with no elements.
        Set<String> paths = new java.util.TreeSet<>();
        // Each entry is item type, a space and the full path, e.g. "FILE
        // generic-local/zebrafinch-dir/zebrafinch-tool-1.0.jar".
        response.path("results").forEach(item -> paths.add(item.path("itemType").asText() + " " + item.path("fullPath").asText()));
        return paths;
    }

    @Test
    void syntaxSearchFindsFilesFoldersAndRepositoriesAsAdmin() throws Exception {
        // A text search matches the folder name and the file names in both repositories.
        Set<String> byName = fullPaths(search(ADMIN, "{\"query\":{\"text\":\"zebrafinch\"},\"limit\":20}"));
        assertTrue(byName.containsAll(Set.of("FOLDER generic-local/zebrafinch-dir", "FILE generic-local/zebrafinch-dir/zebrafinch-tool-1.0.jar",
                "FILE libs-release-local/zebrafinch-dir/zebrafinch-lib.jar")), byName.toString());
        String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(TOOL));
        assertEquals(Set.of("FILE generic-local/zebrafinch-dir/zebrafinch-tool-1.0.jar"),
                fullPaths(search(ADMIN, "{\"query\":{\"sha\":\"" + sha1 + "\"},\"limit\":20}")));
        // The text "release" also matches the repository key, which comes back as a REPO item.
        assertTrue(fullPaths(search(ADMIN, "{\"query\":{\"text\":\"release\"},\"limit\":20}"))
                .contains("REPO libs-release-local"));
    }

    @Test
    void syntaxSearchShowsAUserOnlyTheRepositoryItMayRead() throws Exception {
        // The reader finds the generic-local jar but nothing from libs-release-local, and the same
        // holds for repository hits.
        Set<String> found = fullPaths(search(READER, "{\"query\":{\"text\":\"zebrafinch\"},\"limit\":20}"));
        assertTrue(found.contains("FILE generic-local/zebrafinch-dir/zebrafinch-tool-1.0.jar"), found.toString());
        assertTrue(found.stream().noneMatch(p -> p.contains("libs-release-local")), found.toString());
        Set<String> repos = fullPaths(search(READER, "{\"query\":{\"text\":\"local\"},\"limit\":20}"));
        assertTrue(repos.contains("REPO generic-local") && !repos.contains("REPO libs-release-local"), repos.toString());
    }

    @Test
    void syntaxSearchPagesThroughState() throws Exception {
        // The JSON is left open so a state field can be appended before the closing brace.
        String query = "{\"query\":{\"text\":\"quokkapage\"},\"filters\":{\"itemTypes\":[\"FILE\"]},\"limit\":6";
        JsonNode first = search(ADMIN, query + "}");
        assertEquals(6, first.path("results").size(), first.toString());
        // The state object from the first answer is sent back unchanged; the second page holds the
        // remaining 2 items and state type STOP.
        JsonNode second = search(ADMIN, query + ",\"state\":" + first.path("state") + "}");
        assertEquals(2, second.path("results").size(), second.toString());
        assertEquals("STOP", second.path("state").path("type").asText());
        Set<String> all = fullPaths(first);
        all.addAll(fullPaths(second));
        // Eight distinct paths across both pages show that the pages do not overlap.
        assertEquals(8, all.size());

        // With repo npm-virtual the search covers the local member and the remote cache together.
        String virtual = "{\"query\":{\"text\":\"wombatpage\",\"repo\":\"npm-virtual\"},\"filters\":{\"itemTypes\":[\"FILE\"]},\"limit\":6";
        JsonNode firstOfVirtual = search(ADMIN, virtual + "}");
        JsonNode secondOfVirtual = search(ADMIN, virtual + ",\"state\":" + firstOfVirtual.path("state") + "}");
        assertEquals(2, secondOfVirtual.path("results").size(), secondOfVirtual.toString());
        assertEquals("STOP", secondOfVirtual.path("state").path("type").asText());
        Set<String> allOfVirtual = fullPaths(firstOfVirtual);
        allOfVirtual.addAll(fullPaths(secondOfVirtual));
        assertEquals(8, allOfVirtual.size(), allOfVirtual.toString());
    }

    @Test
    void propertySearchMatchesAWildcardValue() throws Exception {
        HttpResponse<String> response = call("POST", "artifactsearch/property", ADMIN,
                "{\"propertyKeyValues\":[{\"key\":\"search-test-color\",\"values\":[\"crim*\"]}]}");
        assertEquals(200, response.statusCode(), response.body());
        JsonNode results = JSON.readTree(response.body());
        // Only the crimson-red jar matches crim*, so exactly one result comes back.
        assertEquals(1, results.size(), response.body());
        assertEquals("zebrafinch-dir/zebrafinch-tool-1.0.jar", results.get(0).path("relativePath").asText());
    }

    @Test
    void propertySetsAreOfferedAsKeysAndValues() throws Exception {
        HttpResponse<String> response = get("artifactsearch/property/keyvalue");
        assertEquals(200, response.statusCode());
        // The keys and values come from configured property sets, not from the fixtures stored
        // here.
        assertTrue(response.body().contains("\"release-status\"") && response.body().contains("\"approved\""), response.body());
    }

    @Test
    void savedSearchResultAnswersTheItemAsItIsNow() throws Exception {
        // The saved result is looked up again by repository and path, and the answer carries the
        // item's current name.
        HttpResponse<String> response = call("POST", "searchResults", ADMIN,
                "{\"repoKey\":\"libs-release-local\",\"relativePath\":\"zebrafinch-dir/zebrafinch-lib.jar\"}");
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("\"name\":\"zebrafinch-lib.jar\""), response.body());
    }

    @Test
    void nativeReposListsTheRepositoriesOfAPackageType() throws Exception {
        HttpResponse<String> response = get("v1/native/repos/npm");
        assertEquals(200, response.statusCode());
        JsonNode repos = JSON.readTree(response.body());
        Set<String> names = new java.util.HashSet<>();
        repos.forEach(r -> names.add(r.path("name").asText()));
        // All three npm repositories are listed, and the generic one is left out.
        assertTrue(names.containsAll(Set.of("npm-local", "npm-remote", "npm-virtual")), response.body());
        assertFalse(names.contains("generic-local"));
    }

    @Test
    void xrayRoutesGoThroughTheStandIn() throws Exception {
        Path issues = Files.createTempFile("xray-issues", ".json");
        // The second issue id holds a non-ASCII character, so the id must survive the round trip
        // through the routes.
        Files.writeString(issues, "[{\"id\":\"XRAY-1\",\"severity\":\"High\",\"component\":\"npm://left-pad:1.0.0\",\"impact_path\":[\"app\",\"left-pad\"]},"
                + "{\"id\":\"XRAY-2\u03bb\",\"severity\":\"Low\",\"component\":\"npm://other:2.0.0\",\"impact_path\":[\"other\"]}]");
        HttpServer xray = XrayStandIn.start(0, "xray:secret", issues);
        try {
            System.setProperty("talleto.jcrXrayUrl", "http://localhost:" + xray.getAddress().getPort());
            System.setProperty("talleto.jcrXrayCreds", "xray:secret");
            // With the URL and credentials set but the demo flag unset, issueDetails answers 400
            // and enabled answers false; setting the flag changes the answer at once, so it is
            // read per request.
            assertEquals(400, call("POST", "jcr/xray/issueDetails", ADMIN, "{\"id\":\"XRAY-1\"}").statusCode());
            assertEquals("false", get("jcr/xray/enabled").body());
            System.setProperty("talleto.jcrXrayDemoEnabled", "true");
            assertEquals("true", get("jcr/xray/enabled").body());
            // Sorted by id descending with one row per page, the order is XRAY-2 with its suffix
            // first and XRAY-1 second, so page 2 holds XRAY-1.
            HttpResponse<String> page = call("POST", "jcr/xray/paginatedIssues?direction=desc&num_of_rows=1&order_by=id&page_num=2",
                    ADMIN, "{}");
            assertEquals(200, page.statusCode(), page.body());
            assertEquals("XRAY-1", JSON.readTree(page.body()).path("data").get(0).path("id").asText());
            assertTrue(call("POST", "jcr/xray/issueDetails", ADMIN, "{\"id\":\"XRAY-2\u03bb\"}").body().contains("\"Low\""));
            HttpResponse<String> impact = call("POST", "jcr/xray/impactPath", ADMIN, "{\"component_id\":\"npm://left-pad:1.0.0\"}");
            // impact_paths is a list of paths, each a list of component names.
            assertEquals("[[\"app\",\"left-pad\"]]", JSON.readTree(impact.body()).path("impact_paths").toString());
        } finally {
            // Clearing the properties in finally leaves xray off for other tests even when an
            // assertion fails, and stop(0) closes the server without waiting.
            System.clearProperty("talleto.jcrXrayDemoEnabled");
            System.clearProperty("talleto.jcrXrayUrl");
            System.clearProperty("talleto.jcrXrayCreds");
            xray.stop(0);
        }
    }
}
