/*
 * Calls the build UI service beans directly instead of over HTTP. run authenticates as admin in
 * Spring's thread security context, stands in for UriInfo with a proxy, executes the handler into
 * a RestResponse bean and builds the JAX-RS Response, which body turns into a JSON tree. putRun
 * writes build-info JSON into the artifactory-build-info repository, and the test then reads
 * artifacts, content, paged names, project metadata and issues from those stored runs.
 */
package org.talleto.ui.rest.builds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.ws.rs.core.MultivaluedHashMap;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContextHolder;
import org.talleto.api.context.ArtifactoryContext;
import org.talleto.api.context.ContextHelper;
import org.talleto.api.security.SecurityService;
import org.talleto.rest.common.service.ArtifactoryRestRequest;
import org.talleto.rest.common.service.RestResponse;
import org.talleto.rest.common.service.RestService;
import org.talleto.rest.common.util.JsonUtil;
import org.talleto.ui.rest.TestData;
import org.talleto.ui.rest.TestServer;
import org.talleto.ui.rest.service.builds.buildartifacts.GetBuildArtifactsService;
import org.talleto.ui.rest.service.builds.buildcontent.GetBuildContentService;
import org.talleto.ui.rest.service.builds.buildsinfo.GetAllBuildNamesPagedService;
import org.talleto.ui.rest.service.builds.buildsinfo.GetProjectBuildsMetadataService;
import org.talleto.ui.rest.service.builds.buildsinfo.tabs.RestBuildIssuesService;

class BuildHandlersTest {
    private static final String RUN = "build-test-" + System.nanoTime();

    /** Calls the handler bean with these path and query parameters, as admin. */
    private static Response run(Class<? extends RestService> handler, Map<String, String> path, Map<String, String> query)
            throws Exception {
        TestServer.base();
        ArtifactoryContext context = ContextHelper.get();
        // The authentication is set on the current thread's SecurityContextHolder and stays there
        // for the later calls made from the same thread.
        SecurityContextHolder.getContext().setAuthentication(context.beanForType(SecurityService.class)
                .authenticate("admin", "password"));
        MultivaluedHashMap<String, String> pathParams = new MultivaluedHashMap<>(path);
        MultivaluedHashMap<String, String> queryParams = new MultivaluedHashMap<>(query);
        // The proxy returns pathParams for getPathParameters and queryParams for every other
        // method, so only methods that return a map of that type work on this stub.
        UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(), new Class<?>[]{UriInfo.class},
                (proxy, method, args) -> "getPathParameters".equals(method.getName()) ? pathParams : queryParams);
        RestResponse response = context.beanForType(RestResponse.class);
        // The other request parts are null, so handlers read their input only through uriInfo.
        context.beanForType(handler).execute(new ArtifactoryRestRequest<>(null, null, uriInfo, null), response);
        return response.buildResponse();
    }

    private static JsonNode body(Response response) {
        return JsonUtil.mapper().valueToTree(response.getEntity());
    }

    /**
     * Writes one build run with one module, one artifact found by sha1, and one affected issue;
     * the file name number-started lets the same build number be stored twice with different start
     * times.
     */
    private static void putRun(String name, String number, long started, String artifactSha1, String issue) throws Exception {
        String json = "{\"name\":\"" + name + "\",\"number\":\"" + number + "\",\"started\":\"" + started + "\","
                + "\"modules\":[{\"id\":\"" + name + ":1\",\"type\":\"generic\",\"artifacts\":[{\"name\":\"any\",\"sha1\":\""
                + artifactSha1 + "\"}]}],\"issues\":{\"affectedIssues\":[{\"key\":\"" + issue + "\",\"summary\":\"s\"}]}}";
        TestData.putFile("artifactory-build-info", name + "/" + number + "-" + started + ".json", json.getBytes(), Map.of());
    }

    /**
     * Gives the lowercase hex SHA-1 that the build JSON uses to match stored artifacts.
     */
    private static String sha1(byte[] content) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(content));
    }

    @Test
    void handlersAnswerFromTheStoredBuilds() throws Exception {
        // The count before the test lets the assertion tolerate builds stored by other tests.
        int before = body(run(GetProjectBuildsMetadataService.class, Map.of("projectKey", "default"), Map.of()))
                .get("buildsCount").asInt();
        byte[] one = (RUN + "one").getBytes();
        byte[] two = (RUN + "two").getBytes();
        TestData.putFile("generic-local", RUN + "/app-1.0.jar", one, Map.of());
        TestData.putFile("generic-local", RUN + "/app-1.1.jar", two, Map.of());
        String app = RUN + "-app";
        // Run 1 started at 1000 refers to app-1.0.jar and issue OLD-1; the later run 1 started at
        // 2000 refers to app-1.1.jar and NEW-2.
        putRun(app, "1", 1000, sha1(one), "OLD-1");
        putRun(app, "1", 2000, sha1(two), "NEW-2");
        putRun(RUN + "-lib", "7", 1500, sha1(two), "LIB-7");
        Map<String, String> latest = Map.of("name", app, "number", "1");

        // Without published_epoch the latest run, started 2000, is chosen, and its checksum
        // resolves to generic-local, RUN, app-1.1.jar; passing 1000 selects the older run and
        // app-1.0.jar.
        JsonNode artifacts = body(run(GetBuildArtifactsService.class, latest, Map.of()));
        assertEquals(1, artifacts.size(), artifacts.toString());
        assertEquals(List.of("generic-local", RUN, "app-1.1.jar"), List.of(artifacts.get(0).get("repo").asText(),
                artifacts.get(0).get("path").asText(), artifacts.get(0).get("name").asText()));
        assertEquals("app-1.0.jar", body(run(GetBuildArtifactsService.class, Map.of("name", app, "number", "1",
                "published_epoch", "1000"), Map.of())).get(0).get("name").asText());

        JsonNode content = body(run(GetBuildContentService.class, latest, Map.of()));
        assertEquals(1, content.get("total").asInt(), content.toString());
        // The download path joins repository key, folder and file name with slashes.
        assertEquals("generic-local/" + RUN + "/app-1.1.jar", content.get("releasables").get(0).get("downloadPath").asText());

        // Both build names contain RUN; with limit 1 the first page holds the app build, the total
        // is 2, and its continueState is passed back to get the lib build.
        JsonNode first = body(run(GetAllBuildNamesPagedService.class, Map.of(), Map.of("searchStr", RUN, "limit", "1")));
        assertEquals(List.of(app), JsonUtil.mapper().convertValue(first.get("data"), List.class), first.toString());
        assertEquals(2, first.get("totalRequiredDataAmount").asInt());
        JsonNode second = body(run(GetAllBuildNamesPagedService.class, Map.of(), Map.of("projectKey", "default",
                "searchStr", RUN, "limit", "1", "continueState", first.get("continueState").asText())));
        assertEquals(List.of(RUN + "-lib"), JsonUtil.mapper().convertValue(second.get("data"), List.class), second.toString());

        JsonNode metadata = body(run(GetProjectBuildsMetadataService.class, Map.of("projectKey", "default"), Map.of()));
        assertEquals("artifactory-build-info", metadata.get("buildInfoRepo").asText());
        // buildsCount rises by 3 although only two names were added, so it counts stored runs, two
        // of app and one of lib.
        assertEquals(before + 3, metadata.get("buildsCount").asInt());

        assertEquals("NEW-2", body(run(RestBuildIssuesService.class, latest, Map.of())).get(0).get("key").asText());
        // buildStarted 1000 picks the older run of number 1, whose issue is OLD-1.
        assertEquals("OLD-1", body(run(RestBuildIssuesService.class, latest, Map.of("buildStarted", "1000")))
                .get(0).get("key").asText());
        // Number 9 was never stored, so the service answers 404 with the error text quoting the
        // build name and number.
        Response unknown = run(RestBuildIssuesService.class, Map.of("name", app, "number", "9"), Map.of());
        assertEquals(404, unknown.getStatus());
        assertEquals("Could not find build '" + app + "' #9", body(unknown).get("error").asText());
    }
}
