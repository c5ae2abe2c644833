// Stand-in for the product core: a small Xray server answering the JCR Xray UI calls from an issues file.
package org.talleto.xray;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpStatus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The issues file is a JSON array of issues, each an object with at least "id" and "component" (and, for
 * impact paths, "impact_path": an array of component ids). Every call must carry HTTP Basic credentials
 * equal to the configured "user:password".
 * <ul>
 * <li>POST /ui/component/details/paginatedIssues?direction=asc|desc&amp;num_of_rows=N&amp;order_by=field&amp;page_num=P
 * (P from 1): {"data": [issues of that page], "total_count": all}</li>
 * <li>POST /ui/component/issueDetails with {"id": ...}: that issue, or 404</li>
 * <li>POST /ui/impactPath?type=security with {"component_id": ...}: {"component_id", "impact_paths": [the
 * impact paths of the issues of that component]}</li>
 * </ul>
 */
public final class XrayStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();

    private XrayStandIn() {
    }

    /** Arguments: port, credentials ("user:password"), issues file. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
        System.out.println("Xray stand-in listening on http://localhost:" + args[0]);
    }

    /** Starts the server on the port (0: any free port) on localhost; stop it with stop(0). */
    public static HttpServer start(int port, String credentials, Path issuesFile) throws IOException {
        List<JsonNode> issues = new ArrayList<>();
        JSON.readTree(issuesFile.toFile()).forEach(issues::add);
        String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ui/", exchange -> {
            try {
                if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, HttpStatus.SC_UNAUTHORIZED, JSON.createObjectNode().put("error", "Bad credentials"));
                    return;
                }
                JsonNode body = JSON.readTree(exchange.getRequestBody().readAllBytes());
                String path = exchange.getRequestURI().getPath();
                switch (path) {
                    case "/ui/component/details/paginatedIssues" -> send(exchange, HttpStatus.SC_OK, page(issues, query(exchange)));
                    case "/ui/component/issueDetails" -> {
                        String id = body == null ? null : body.path("id").asText(null);
                        JsonNode issue = issues.stream().filter(i -> i.path("id").asText().equals(id)).findFirst().orElse(null);
                        send(exchange, issue == null ? HttpStatus.SC_NOT_FOUND : HttpStatus.SC_OK,
                                issue == null ? JSON.createObjectNode().put("error", "No issue " + id) : issue);
                    }
                    case "/ui/impactPath" -> {
                        String component = body == null ? null : body.path("component_id").asText(null);
                        ObjectNode result = JSON.createObjectNode().put("component_id", component);
                        ArrayNode paths = result.putArray("impact_paths");
                        issues.stream().filter(i -> i.path("component").asText().equals(component))
                                .forEach(i -> paths.add(i.path("impact_path")));
                        send(exchange, HttpStatus.SC_OK, result);
                    }
                    default -> send(exchange, HttpStatus.SC_NOT_FOUND, JSON.createObjectNode().put("error", "Unknown path " + path));
                }
            } catch (RuntimeException | IOException e) {
                send(exchange, HttpStatus.SC_BAD_REQUEST, JSON.createObjectNode().put("error", String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static ObjectNode page(List<JsonNode> issues, Map<String, String> query) {
        String orderBy = query.getOrDefault("order_by", "id");
        Comparator<JsonNode> order = Comparator.comparing(i -> i.path(orderBy).asText());
        if ("desc".equalsIgnoreCase(query.get("direction"))) {
            order = order.reversed();
        }
        int rows = Integer.parseInt(query.getOrDefault("num_of_rows", "10"));
        int page = Integer.parseInt(query.getOrDefault("page_num", "1"));
        ObjectNode result = JSON.createObjectNode();
        ArrayNode data = result.putArray("data");
        issues.stream().sorted(order).skip((long) (page - 1) * rows).limit(rows).forEach(data::add);
        result.put("total_count", issues.size());
        return result;
    }

    /** The query parameters; the text "null" (sent for a missing parameter) counts as absent. */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (!value.isEmpty() && !"null".equals(value)) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), value);
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
