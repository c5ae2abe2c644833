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
 * Repositories i8-maven-local, i8-npm-local, i8-npm-remote and i8-npm-virtual (deploying to
 * i8-npm-local), and a user i8-user who may read and deploy to i8-npm-local only.
 */
class UtilsRoutesTest {
    private static final String USER = "i8-user:i8-pass";
    private static final ObjectMapper JSON = new ObjectMapper();

    @BeforeAll
    static void addReposAndUser() throws Exception {
        TestServer.base();
        CentralConfigService config = bean(CentralConfigService.class);
        MutableCentralConfigDescriptor descriptor = config.getMutableDescriptor();
        descriptor.getLocalRepositoriesMap().put("i8-maven-local", repo(new LocalRepoDescriptor(), "i8-maven-local", RepoType.Maven));
        descriptor.getLocalRepositoriesMap().put("i8-npm-local", repo(new LocalRepoDescriptor(), "i8-npm-local", RepoType.Npm));
        descriptor.getRemoteRepositoriesMap().put("i8-npm-remote", repo(new RemoteRepoDescriptor(), "i8-npm-remote", RepoType.Npm));
        VirtualRepoDescriptor virtual = repo(new VirtualRepoDescriptor(), "i8-npm-virtual", RepoType.Npm);
        virtual.setRepositoryRefs(List.of("i8-npm-local", "i8-npm-remote"));
        virtual.setDefaultDeploymentRepoRef("i8-npm-local");
        descriptor.getVirtualRepositoriesMap().put("i8-npm-virtual", virtual);
        config.saveEditedDescriptorAndReload(descriptor);
        bean(SecurityStore.class).update(security -> {
            UserInfo user = new UserInfo("i8-user");
            user.setPassword(SecurityStore.PASSWORDS.encode("i8-pass"));
            security.getUsers().add(user);
            AceInfo ace = new AceInfo();
            ace.setPrincipal("i8-user");
            ace.setPermissions(Set.of(ArtifactoryPermission.READ, ArtifactoryPermission.DEPLOY));
            PermissionTarget target = new PermissionTarget();
            target.setName("i8-deploy");
            target.setRepoKeys(Set.of("i8-npm-local"));
            target.setAces(List.of(ace));
            security.getRepoPermissions().add(target);
        });
    }

    @AfterAll
    static void removeReposAndUser() {
        CentralConfigService config = bean(CentralConfigService.class);
        MutableCentralConfigDescriptor descriptor = config.getMutableDescriptor();
        descriptor.getLocalRepositoriesMap().keySet().removeIf(key -> key.startsWith("i8-"));
        descriptor.getRemoteRepositoriesMap().keySet().removeIf(key -> key.startsWith("i8-"));
        descriptor.getVirtualRepositoriesMap().keySet().removeIf(key -> key.startsWith("i8-"));
        config.saveEditedDescriptorAndReload(descriptor);
        bean(SecurityStore.class).update(security -> {
            security.getUsers().removeIf(user -> user.getUsername().equals("i8-user"));
            security.getRepoPermissions().removeIf(target -> target.getName().equals("i8-deploy"));
        });
        JdbcTemplate jdbc = bean(JdbcTemplate.class);
        jdbc.update("delete from node_props where node_id in (select node_id from nodes where repo like 'i8-%')");
        jdbc.update("delete from nodes where repo like 'i8-%'");
    }

    @Test
    void repodataSelectorsSelectDifferently() throws Exception {
        assertEquals("[\"i8-maven-local\",\"i8-npm-local\",\"i8-npm-remote\"]",
                json(get("repodata?keySearch=i8-"), 200).get("repoList").toString());
        JsonNode deploy = json(call("GET", "repodata?deploy=true&keySearch=i8-", USER, null), 200);
        assertEquals("[i8-npm-local, i8-npm-virtual]", keys(deploy.get("repoTypesList")));
        assertEquals(100, deploy.get("fileUploadMaxSizeMb").asInt());
        assertEquals("[i8-npm-local]", keys(json(call("GET", "repodata?user=true&keySearch=i8-", USER, null), 200).get("repoTypesList")));
        JsonNode search = json(get("repodata?search=true&keySearch=i8-"), 200).get("repoTypesList");
        assertEquals("[i8-maven-local, i8-npm-local, i8-npm-remote-cache]", keys(search));
        assertEquals("remote", search.get(2).get("type").asText());
        JsonNode permission = json(get("repodata?permission=true&keySearch=i8-"), 200).get("repoTypesList");
        assertEquals("[i8-maven-local, i8-npm-local, i8-npm-remote]", keys(permission));
        assertEquals("remote", permission.get(2).get("type").asText());
        JsonNode all = json(get("repodata?all=true&keySearch=i8-"), 200);
        assertEquals("maven", all.get(0).get("type").asText());
        assertEquals("remote", all.get(2).get("type").asText());
        JsonNode packages = json(get("repodata?packageSearch=true&keySearch=i8-"), 200).get("repoTypesList");
        assertEquals("[i8-maven-local, i8-npm-local, i8-npm-remote-cache]", keys(packages));
        assertEquals("remote", packages.get(2).get("type").asText());
        assertEquals("[i8-npm-local]", keys(json(call("GET", "repodata?packageSearch=true&keySearch=i8-", USER, null), 200)
                .get("repoTypesList")));
    }

    @Test
    void pagedRepodataIsForAdminsAndWorksWithoutSearchString() throws Exception {
        JsonNode page = json(get("pagedRepodata?limit=2"), 200);
        assertEquals(2, page.get("data").size());
        assertEquals("2", page.get("continueState").asText());
        assertTrue(page.get("totalRequiredDataAmount").asInt() >= 5, page.toString());
        assertEquals(403, call("GET", "pagedRepodata", USER, null).statusCode());
    }

    @Test
    void autoCompletePagesThroughMatchingKeys() throws Exception {
        JsonNode first = json(get("autoCompleteRepodata?search=i8-npm&limit=2"), 200);
        assertEquals("[i8-npm-local, i8-npm-remote]", keys(first.get("data")));
        assertEquals(3, first.get("totalRequiredDataAmount").asInt());
        JsonNode second = json(get("autoCompleteRepodata?search=i8-npm&limit=2&continueState="
                + first.get("continueState").asText()), 200);
        assertEquals("[i8-npm-virtual]", keys(second.get("data")));
        assertTrue(second.get("continueState") == null, second.toString());
    }

    @Test
    void propertySetsAndPredefinedValues() throws Exception {
        assertEquals("status", json(get("repopropertyset/release-status"), 200).get("properties").get(0).get("name").asText());
        assertEquals(3, json(get("predefinevalues/release-status"), 200).get("release-status.status").size());
    }

    @Test
    void cronTimeAnswersTheNextFireTime() throws Exception {
        long next = json(get("crontime?cron=" + URLEncoder.encode("0 0 12 * * ?", StandardCharsets.UTF_8)), 200).asLong();
        ZonedDateTime time = Instant.ofEpochMilli(next).atZone(ZoneId.systemDefault());
        assertEquals(12, time.getHour());
        assertTrue(time.isAfter(ZonedDateTime.now()) && time.isBefore(ZonedDateTime.now().plusDays(1)), time.toString());
        assertEquals(400, get("crontime?cron=" + URLEncoder.encode("0 0 25 * * ?", StandardCharsets.UTF_8)).statusCode());
    }

    @Test
    void quickStartSessionShowsInItsStatus() throws Exception {
        assertEquals(200, call("POST", "onboarding/quickstart/start", TestServer.ADMIN,
                "{\"repoKey\":\"i8-npm-local\",\"uploadPackageName\":\"i8pkg\",\"uploadVersion\":\"1.0.0\"}").statusCode());
        assertEquals(false, json(get("onboarding/quickstart/status?repoKey=i8-npm-local"), 200).get("isPublished").asBoolean());
        TestData.putFile("i8-npm-local", "i8pkg/-/i8pkg-1.0.0.tgz", new byte[]{1}, Map.of());
        JsonNode status = json(get("onboarding/quickstart/status?repoKey=i8-npm-local"), 200);
        assertEquals("{\"isAuthenticated\":true,\"isPublished\":true,\"isDownloaded\":false}", status.toString());
    }

    @Test
    void quickStartSupportedRepositories() throws Exception {
        assertEquals("{\"i8-maven-local\":true}", json(get("onboarding/quickstart/supported?repoKey=i8-maven-local"), 200)
                .get("supported").toString());
        assertEquals("{\"artifactory-build-info\":false,\"i8-npm-virtual\":true}", json(call("POST", "onboarding/quickstart/supported",
                TestServer.ADMIN, "{\"repoKeys\":[\"i8-npm-virtual\",\"artifactory-build-info\"]}"), 200).get("supported").toString());
    }

    private static <T extends org.talleto.descriptor.repo.RepoDescriptor> T repo(T repo, String key, RepoType type) {
        repo.setKey(key);
        repo.setType(type);
        return repo;
    }

    private static JsonNode json(HttpResponse<String> response, int status) throws Exception {
        assertEquals(status, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static String keys(JsonNode list) {
        return list.findValuesAsText("repoKey").toString();
    }

    private static <T> T bean(Class<T> type) {
        return ContextHelper.get().beanForType(type);
    }
}
