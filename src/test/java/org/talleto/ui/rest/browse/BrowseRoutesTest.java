/*
 * Exercises the tree browser, npm view, release bundle import and import browse routes over HTTP
 * against the shared test server. Fixture files are written through TestData under a folder named
 * by RUN, so repeated runs do not reuse each other's paths. Tree requests go through tree as
 * admin, and junction builds the JSON node that names the folder to expand. zip and tgz build
 * archives in memory, and upload posts a hand-built multipart body with its own HttpClient.
 */
package org.talleto.ui.rest.browse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talleto.ui.rest.TestServer.ADMIN;
import static org.talleto.ui.rest.TestServer.call;
import static org.talleto.ui.rest.TestServer.get;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.talleto.api.context.ContextHelper;
import org.talleto.security.SecurityStore;
import org.talleto.security.UserInfo;
import org.talleto.ui.rest.TestData;
import org.talleto.ui.rest.TestServer;

class BrowseRoutesTest {
    /**
     * The nanoTime suffix gives each JVM run its own folder; the release bundle test also takes
     * its version from the digits after the last hyphen, e.g. "browse-test-98765" gives version
     * "98765".
     */
    private static final String RUN = "browse-test-" + System.nanoTime();

    /**
     * Posts the raw JSON body to v2/treebrowser as ADMIN and returns the response unchecked, so
     * callers assert on the body text themselves.
     */
    private static HttpResponse<String> tree(String body) throws Exception {
        return call("POST", "v2/treebrowser", ADMIN, body);
    }

    /**
     * The extra text is inserted verbatim before the closing brace, so it must start with a comma,
     * e.g. ",\"limit\":2"; repo and path are not escaped and must hold no quote characters.
     */
    private static String junction(String repo, String repoType, String path, String extra) {
        return "{\"type\":\"paginatedJunction\",\"repoKey\":\"" + repo + "\",\"repoType\":\"" + repoType
                + "\",\"path\":\"" + path + "\",\"folder\":true" + extra + "}";
    }

    @Test
    void rootListsTheRepositoriesByGroup() throws Exception {
        HttpResponse<String> response = tree("{\"type\":\"root\"}");
        assertEquals(200, response.statusCode(), response.body());
        String body = response.body();
        // Root groups appear local, then remote, then virtual, shown by the order of
        // generic-local, npm-remote and npm-virtual in the body.
        assertTrue(body.indexOf("\"generic-local\"") < body.indexOf("\"npm-remote\"")
                && body.indexOf("\"npm-remote\"") < body.indexOf("\"npm-virtual\""), body);
        // A continueState of "-1" marks the last page of the listing.
        assertTrue(body.contains("\"continueState\":\"-1\""), body);
        // The repositoryTypes filter narrows the root to virtual repositories only.
        String filtered = tree("{\"type\":\"root\",\"treeFilter\":{\"repositoryTypes\":[\"virtual\"]}}").body();
        assertTrue(filtered.contains("npm-virtual") && !filtered.contains("generic-local"), filtered);
    }

    @Test
    void folderChildrenComePageByPageWithChainsCompacted() throws Exception {
        // All three files sit under deep/x, so deep has x as its only child, which lets the
        // listing compact the chain into one node.
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            TestData.putFile("generic-local", RUN + "/deep/x/" + name, name.getBytes(), Map.of());
        }
        TestData.putFile("generic-local", RUN + "/top.txt", new byte[]{1}, Map.of());
        // The compacted node carries the text "deep/x" and the full path; it is also listed before
        // the file top.txt.
        String top = tree(junction("generic-local", "local", RUN, "")).body();
        assertTrue(top.contains("\"text\":\"deep/x\"") && top.contains("\"path\":\"" + RUN + "/deep/x\""), top);
        assertTrue(top.indexOf("deep/x") < top.indexOf("top.txt"), top);
        // With limit 2 the first page holds a.txt and b.txt, and continueState "2" is the offset
        // of the next item.
        String first = tree(junction("generic-local", "local", RUN + "/deep/x", ",\"limit\":2")).body();
        assertTrue(first.contains("\"continueState\":\"2\"") && first.contains("b.txt") && !first.contains("c.txt"), first);
        // Sending continueState "2" resumes at the third child, and the last page reports -1
        // again.
        String second = tree(junction("generic-local", "local", RUN + "/deep/x", ",\"limit\":2,\"continueState\":\"2\"")).body();
        assertTrue(second.contains("\"continueState\":\"-1\"") && second.contains("c.txt") && !second.contains("a.txt"), second);
        // Even with mustInclude naming b.txt, a request that resumes at offset 2 starts at c.txt
        // and does not repeat earlier items.
        String shownNext = tree(junction("generic-local", "local", RUN + "/deep/x",
                ",\"limit\":2,\"mustInclude\":\"b.txt\",\"continueState\":\"2\"")).body();
        assertTrue(shownNext.contains("c.txt") && !shownNext.contains("a.txt"), shownNext);
    }

    @Test
    void virtualShowsItsMembersAndArchivesShowTheirEntries() throws Exception {
        // One file goes in the local member and one in the remote cache, so the virtual listing
        // must merge both while the remote shows only its cache.
        TestData.putFile("npm-local", RUN + "/local.txt", new byte[]{1}, Map.of());
        TestData.putFile("npm-remote-cache", RUN + "/cached.txt", new byte[]{2}, Map.of());
        String virtual = tree(junction("npm-virtual", "virtual", RUN, "")).body();
        assertTrue(virtual.contains("local.txt") && virtual.contains("cached.txt"), virtual);
        String remote = tree(junction("npm-remote", "remote", RUN, "")).body();
        assertTrue(remote.contains("cached.txt") && !remote.contains("local.txt"), remote);

        // Expanding a jar with archive true and folder false lists its zip entries, with META-INF
        // and B.class as node texts.
        TestData.putFile("generic-local", RUN + "/lib.jar", zip(Map.of("META-INF/MANIFEST.MF", "x", "a/B.class", "y")), Map.of());
        String entries = tree("{\"type\":\"paginatedJunction\",\"repoKey\":\"generic-local\",\"repoType\":\"local\",\"path\":\""
                + RUN + "/lib.jar\",\"archive\":true,\"folder\":false}").body();
        assertTrue(entries.contains("\"text\":\"META-INF\"") && entries.contains("\"text\":\"B.class\""), entries);
    }

    @Test
    void npmViewReadsThePackageJson() throws Exception {
        // The dependency map must come back as name and version pairs; tgz places the JSON at
        // package/package.json inside the tarball.
        String json = "{\"name\":\"left-pad\",\"version\":\"1.3.0\",\"license\":\"WTFPL\",\"keywords\":[\"pad\"],"
                + "\"dependencies\":{\"lodash\":\"^4.0.0\"}}";
        TestData.putFile("npm-local", RUN + "/left-pad-1.3.0.tgz", tgz("package/package.json", json), Map.of());
        // The file is stored in npm-local but requested through npm-virtual, so the view resolves
        // the path through the virtual's members.
        String body = "{\"repoKey\":\"npm-virtual\",\"path\":\"" + RUN + "/left-pad-1.3.0.tgz\"}";
        HttpResponse<String> response = call("POST", "views/npm", ADMIN, body);
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("\"name\":\"left-pad\"") && response.body().contains("\"license\":\"WTFPL\"")
                && response.body().contains("{\"name\":\"lodash\",\"version\":\"^4.0.0\"}"), response.body());
        // Adds a user with no permissions; the null check lets the test run again on the same
        // security store without adding a second copy.
        ContextHelper.get().beanForType(SecurityStore.class).update(d -> {
            if (d.findUser("browse-test-nobody") == null) {
                UserInfo user = new UserInfo("browse-test-nobody");
                user.setPassword(SecurityStore.PASSWORDS.encode("secret"));
                d.getUsers().add(user);
            }
        });
        // A user without read access gets 403, and a path with no stored file gets 404.
        assertEquals(403, call("POST", "views/npm", "browse-test-nobody:secret", body).statusCode());
        assertEquals(404, call("POST", "views/npm", ADMIN, body.replace("left-pad-1.3.0", "nothere")).statusCode());
    }

    @Test
    void releaseBundleImportStoresItsEntriesUnlessDryRun() throws Exception {
        String version = RUN.substring(RUN.lastIndexOf('-') + 1);
        byte[] bundle = zip(Map.of("manifest.json", "{\"name\":\"browse-test-bundle\",\"version\":\"" + version + "\"}",
                "docs/readme.txt", "hello"));
        // A dry run answers 202 but stores nothing, so the bundle folder listing must not show
        // this run's version.
        assertEquals(202, upload("release/import?dry_run=true", bundle).statusCode());
        String path = "browse-test-bundle/" + version;
        assertFalse(tree(junction("release-bundles", "releaseBundles", "browse-test-bundle", "")).body().contains(version));
        // The real import stores the bundle entries under browse-test-bundle/<version>, where the
        // docs folder then appears.
        assertEquals(202, upload("release/import", bundle).statusCode());
        String entries = tree(junction("release-bundles", "releaseBundles", path, "")).body();
        assertTrue(entries.contains("\"text\":\"docs\""), entries);
        // Bytes that are not a zip archive are rejected with 400.
        HttpResponse<String> notAnArchive = upload("release/import", "just text".getBytes());
        assertEquals(400, notAnArchive.statusCode(), notAnArchive.body());
    }

    @Test
    void importBrowseListsTheImportDirectory() throws Exception {
        // base() is called only for its side effect, before the context is used to find the import
        // directory.
        TestServer.base();
        // The same file must show up in both the public and the internal import browse routes.
        Files.writeString(ContextHelper.get().getArtifactoryHome().getImportDir().toPath().resolve("browse-test-bundle.zip"), "x");
        HttpResponse<String> response = get("release/import/browse");
        assertEquals(200, response.statusCode(), response.body());
        assertTrue(response.body().contains("\"name\":\"browse-test-bundle.zip\""), response.body());
        assertTrue(get("release/internal/import/browse").body().contains("\"name\":\"browse-test-bundle.zip\""));
    }

    /**
     * Sends one multipart/form-data part named file with filename bundle.zip, using Basic auth
     * built from the ADMIN "user:password" string.
     */
    private static HttpResponse<String> upload(String path, byte[] file) throws Exception {
        String boundary = "browse-test-boundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The boundary line, part headers and blank line go before the raw file bytes; the
        // boundary text must not occur inside the file.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"bundle.zip\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The closing delimiter repeats the boundary with a trailing "--" to end the form.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(TestServer.base() + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(ADMIN.getBytes(StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Each map entry becomes one zip entry with UTF-8 content; closing the stream in the try block
     * writes the central directory before toByteArray reads the bytes.
     */
    private static byte[] zip(Map<String, String> entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    /**
     * Builds a gzipped tar holding one regular file; the name must be ASCII and shorter than 100
     * bytes, because its char count is used as the byte count and the size field starts at offset
     * 124.
     */
    private static byte[] tgz(String name, String content) throws Exception {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[512];
        System.arraycopy(name.getBytes(StandardCharsets.UTF_8), 0, header, 0, name.length());
        // The size is written as 11 octal digits, e.g. 110 bytes gives "00000000156".
        byte[] size = String.format("%011o", data.length).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(size, 0, header, 124, size.length);
        // Type flag '0' marks a regular file.
        header[156] = '0';
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(header);
            gzip.write(data);
            // Pads the data to a 512-byte boundary and adds two zero blocks to end the archive,
            // e.g. 110 bytes gives 402 + 1024; when the length is already a multiple of 512 the
            // outer modulo makes the padding 0.
            gzip.write(new byte[(512 - data.length % 512) % 512 + 1024]);
        }
        return out.toByteArray();
    }
}
