/*
 * Tests utility REST routes against fixtures added once for the whole class: repodata selectors,
 * paged and autocomplete repository lists, property sets, cron evaluation, and quick-start
 * onboarding. addReposAndUser edits the central config descriptor, saves and reloads it, then adds
 * a user and a permission target through SecurityStore. removeReposAndUser removes everything with
 * the "utils-" prefix and deletes stored node rows by SQL, so the file that the quick-start test
 * uploads does not stay behind. Requests go either through get or through call with USER, which
 * gives the view of a user who is not an admin.
 */
package org.talleto.ui.rest.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talleto.api.config.CentralConfigService;
import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.config.MutableCentralConfigDescriptor;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.descriptor.repo.RemoteRepoDescriptor;
import org.talleto.descriptor.repo.RepoType;
import org.talleto.descriptor.repo.VirtualRepoDescriptor;
import org.talleto.security.AceInfo;
import org.talleto.security.ArtifactoryPermission;
import org.talleto.security.PermissionTarget;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;
import org.talleto.ui.rest.TestData;
import org.talleto.ui.rest.TestServer;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Repositories utils-maven-local, utils-npm-local, utils-npm-remote and utils-npm-virtual
 * (deploying to utils-npm-local), and a user utils-user who may read and deploy to utils-npm-local
 * only.
 */
class UtilsRoutesTest {
    /**
     * The "name:password" form that call takes; it must match the user and password created in
     * addReposAndUser.
     */
    private static final String USER = "utils-user:utils-pass";
    private static final ObjectMapper JSON = new ObjectMapper();

    @BeforeAll
    static void addReposAndUser() throws Exception {
        TestServer.base();
        CentralConfigService config = bean(CentralConfigService.class);
        // Edits to this descriptor reach the server only when saveEditedDescriptorAndReload runs
        // below.
        MutableCentralConfigDescriptor descriptor = config.getMutableDescriptor();
        descriptor.getLocalRepositoriesMap().put("utils-maven-local", repo(new LocalRepoDescriptor(), "utils-maven-local", RepoType.Maven));
        descriptor.getLocalRepositoriesMap().put("utils-npm-local", repo(new LocalRepoDescriptor(), "utils-npm-local", RepoType.Npm));
        descriptor.getRemoteRepositoriesMap().put("utils-npm-remote", repo(new RemoteRepoDescriptor(), "utils-npm-remote", RepoType.Npm));
        VirtualRepoDescriptor virtual = repo(new VirtualRepoDescriptor(), "utils-npm-virtual", RepoType.Npm);
        virtual.setRepositoryRefs(List.of("utils-npm-local", "utils-npm-remote"));
        // Because of this default deployment repository, the deploy selector offers the virtual
        // repository to USER along with utils-npm-local.
        virtual.setDefaultDeploymentRepoRef("utils-npm-local");
        descriptor.getVirtualRepositoriesMap().put("utils-npm-virtual", virtual);
        config.saveEditedDescriptorAndReload(descriptor);
        bean(SecurityStore.class).update(security -> {
            UserInfo user = new UserInfo("utils-user");
            // The password is stored encoded with SecurityStore.PASSWORDS; USER sends it in plain
            // text.
            user.setPassword(SecurityStore.PASSWORDS.encode("utils-pass"));
            security.getUsers().add(user);
            AceInfo ace = new AceInfo();
            ace.setPrincipal("utils-user");
            ace.setPermissions(Set.of(ArtifactoryPermission.READ, ArtifactoryPermission.DEPLOY));
            PermissionTarget target = new PermissionTarget();
            target.setName("utils-deploy");
            // The only repository key of the target, which is why USER selectors list nothing but
            // utils-npm-local and its virtual repository.
            target.setRepoKeys(Set.of("utils-npm-local"));
            target.setAces(List.of(ace));
            security.getRepoPermissions().add(target);
        });
    }

    @AfterAll
    static void removeReposAndUser() {
        CentralConfigService config = bean(CentralConfigService.class);
        MutableCentralConfigDescriptor descriptor = config.getMutableDescriptor();
        // Removing from keySet removes the map entries; any key that starts with "utils-" is
        // matched, not only the ones this class added.
        descriptor.getLocalRepositoriesMap().keySet().removeIf(key -> key.startsWith("utils-"));
        descriptor.getRemoteRepositoriesMap().keySet().removeIf(key -> key.startsWith("utils-"));
        descriptor.getVirtualRepositoriesMap().keySet().removeIf(key -> key.startsWith("utils-"));
        config.saveEditedDescriptorAndReload(descriptor);
        bean(SecurityStore.class).update(security -> {
            security.getUsers().removeIf(user -> user.getUsername().equals("utils-user"));
            security.getRepoPermissions().removeIf(target -> target.getName().equals("utils-deploy"));
        });
        JdbcTemplate jdbc = bean(JdbcTemplate.class);
        // Properties go first because this subquery finds their node_id values through the nodes
        // rows that the next statement deletes.
        jdbc.update("delete from node_props where node_id in (select node_id from nodes where repo like 'utils-%')");
        jdbc.update("delete from nodes where repo like 'utils-%'");
    }

    @Test
    void repodataSelectorsSelectDifferently() throws Exception {
        // With no selector, the local and remote keys are listed in order and the virtual
        // repository is left out.
        assertEquals("[\"utils-maven-local\",\"utils-npm-local\",\"utils-npm-remote\"]",
                json(get("repodata?keySearch=utils-"), 200).get("repoList").toString());
        JsonNode deploy = json(call("GET", "repodata?deploy=true&keySearch=utils-", USER, null), 200);
        assertEquals("[utils-npm-local, utils-npm-virtual]", keys(deploy.get("repoTypesList")));
        assertEquals(100, deploy.get("fileUploadMaxSizeMb").asInt());
        assertEquals("[utils-npm-local]", keys(json(call("GET", "repodata?user=true&keySearch=utils-", USER, null), 200).get("repoTypesList")));
        JsonNode search = json(get("repodata?search=true&keySearch=utils-"), 200).get("repoTypesList");
        // The search selector names the remote repository by its "-cache" key; the permission
        // selector below uses the plain key, and both give it type "remote".
        assertEquals("[utils-maven-local, utils-npm-local, utils-npm-remote-cache]", keys(search));
        assertEquals("remote", search.get(2).get("type").asText());
        JsonNode permission = json(get("repodata?permission=true&keySearch=utils-"), 200).get("repoTypesList");
        assertEquals("[utils-maven-local, utils-npm-local, utils-npm-remote]", keys(permission));
        assertEquals("remote", permission.get(2).get("type").asText());
        // The all selector answers with a bare array, not with a repoTypesList field.
        JsonNode all = json(get("repodata?all=true&keySearch=utils-"), 200);
        assertEquals("maven", all.get(0).get("type").asText());
        assertEquals("remote", all.get(2).get("type").asText());
        JsonNode packages = json(get("repodata?packageSearch=true&keySearch=utils-"), 200).get("repoTypesList");
        assertEquals("[utils-maven-local, utils-npm-local, utils-npm-remote-cache]", keys(packages));
        assertEquals("remote", packages.get(2).get("type").asText());
        // For USER, packageSearch is cut down to the one repository it may read.
        assertEquals("[utils-npm-local]", keys(json(call("GET", "repodata?packageSearch=true&keySearch=utils-", USER, null), 200)
                .get("repoTypesList")));
    }

    @Test
    void pagedRepodataIsForAdminsAndWorksWithoutSearchString() throws Exception {
        JsonNode page = json(get("pagedRepodata?limit=2"), 200);
        assertEquals(2, page.get("data").size());
        // continueState is the index to go on from: two entries were returned, so it is "2".
        assertEquals("2", page.get("continueState").asText());
        // The total counts every listed repository, not just the page.
        assertTrue(page.get("totalRequiredDataAmount").asInt() >= 5, page.toString());
        // USER is not an admin, so the paged listing refuses it with 403.
        assertEquals(403, call("GET", "pagedRepodata", USER, null).statusCode());
    }

    @Test
    void autoCompletePagesThroughMatchingKeys() throws Exception {
        JsonNode first = json(get("autoCompleteRepodata?search=utils-npm&limit=2"), 200);
        assertEquals("[utils-npm-local, utils-npm-remote]", keys(first.get("data")));
        // Three keys start with "utils-npm": the first page holds two of them, and the total still
        // counts all three.
        assertEquals(3, first.get("totalRequiredDataAmount").asInt());
        JsonNode second = json(get("autoCompleteRepodata?search=utils-npm&limit=2&continueState="
                + first.get("continueState").asText()), 200);
        assertEquals("[utils-npm-virtual]", keys(second.get("data")));
        // The last page has no continueState field at all, so get returns Java null.
        assertTrue(second.get("continueState") == null, second.toString());
    }

    @Test
    void propertySetsAndPredefinedValues() throws Exception {
        // The release-status set is not created by this class; its first property should be
        // "status".
        assertEquals("status", json(get("repopropertyset/release-status"), 200).get("properties").get(0).get("name").asText());
        // Predefined values are keyed by set and property joined with a dot.
        assertEquals(3, json(get("predefinevalues/release-status"), 200).get("release-status.status").size());
    }

    @Test
    void cronTimeAnswersTheNextFireTime() throws Exception {
        // The cron text is URL-encoded because of its spaces and "?"; the answer is a bare JSON
        // number read as epoch milliseconds.
        long next = json(get("crontime?cron=" + URLEncoder.encode("0 0 12 * * ?", StandardCharsets.UTF_8)), 200).asLong();
        ZonedDateTime time = Instant.ofEpochMilli(next).atZone(ZoneId.systemDefault());
        assertEquals(12, time.getHour());
        // A daily noon trigger must fire within the next 24 hours; hour 25 below is out of range
        // and gives 400.
        assertTrue(time.isAfter(ZonedDateTime.now()) && time.isBefore(ZonedDateTime.now().plusDays(1)), time.toString());
        assertEquals(400, get("crontime?cron=" + URLEncoder.encode("0 0 25 * * ?", StandardCharsets.UTF_8)).statusCode());
    }

    @Test
    void quickStartSessionShowsInItsStatus() throws Exception {
        assertEquals(200, call("POST", "onboarding/quickstart/start", TestServer.ADMIN,
                "{\"repoKey\":\"utils-npm-local\",\"uploadPackageName\":\"utilspkg\",\"uploadVersion\":\"1.0.0\"}").statusCode());
        assertEquals(false, json(get("onboarding/quickstart/status?repoKey=utils-npm-local"), 200).get("isPublished").asBoolean());
        // The path follows the npm tarball layout, name/-/name-version.tgz; one byte of content is
        // enough to count as published.
        TestData.putFile("utils-npm-local", "utilspkg/-/utilspkg-1.0.0.tgz", new byte[]{1}, Map.of());
        JsonNode status = json(get("onboarding/quickstart/status?repoKey=utils-npm-local"), 200);
        // isDownloaded stays false because nothing has fetched the file yet.
        assertEquals("{\"isAuthenticated\":true,\"isPublished\":true,\"isDownloaded\":false}", status.toString());
    }

    @Test
    void quickStartSupportedRepositories() throws Exception {
        assertEquals("{\"utils-maven-local\":true}", json(get("onboarding/quickstart/supported?repoKey=utils-maven-local"), 200)
                .get("supported").toString());
        // The expected keys come in a different order from the request, so the comparison depends
        // on the order in which the server writes them.
        assertEquals("{\"artifactory-build-info\":false,\"utils-npm-virtual\":true}", json(call("POST", "onboarding/quickstart/supported",
                TestServer.ADMIN, "{\"repoKeys\":[\"utils-npm-virtual\",\"artifactory-build-info\"]}"), 200).get("supported").toString());
    }

    /**
     * Returns the same object typed as T, so subtype setters such as setRepositoryRefs can still
     * be used after the call.
     */
    private static <T extends org.talleto.descriptor.repo.RepoDescriptor> T repo(T repo, String key, RepoType type) {
        repo.setKey(key);
        repo.setType(type);
        return repo;
    }

    /**
     * Checks the status first and uses the body as the failure message, so an error response shows
     * up in the failure.
     */
    private static JsonNode json(HttpResponse<String> response, int status) throws Exception {
        assertEquals(status, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    /**
     * findValuesAsText collects every "repoKey" at any depth, in document order; List.toString
     * joins them with ", ", which is why expected values look like "[a, b]" and not like raw JSON
     * arrays.
     */
    private static String keys(JsonNode list) {
        return list.findValuesAsText("repoKey").toString();
    }

    private static <T> T bean(Class<T> type) {
        return ContextHelper.get().beanForType(type);
    }
}
