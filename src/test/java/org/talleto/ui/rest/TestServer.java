package org.talleto.ui.rest;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.talleto.ui.rest.server.TalletoServer;

/**
 * The server, started in-process once for all tests on a free port, and calls to it over HTTP.
 */
public final class TestServer {
    public static final String ADMIN = "admin:password";
    private static String base;

    private TestServer() {
    }

    public static synchronized String base() throws Exception {
        if (base == null) {
            System.setProperty("talleto.data.dir", "target/test-data");
            TalletoServer server = new TalletoServer();
            server.start(0);
            base = "http://localhost:" + server.getPort() + "/ui/";
        }
        return base;
    }

    /**
     * @param credentials "user:password", or null for none
     * @param body        JSON sent with the request, or null for none
     */
    public static HttpResponse<String> call(String method, String path, String credentials, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base() + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (credentials != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return call("GET", path, ADMIN, null);
    }
}
