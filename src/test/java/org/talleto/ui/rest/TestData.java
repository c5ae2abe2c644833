package org.talleto.ui.rest;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

import org.talleto.api.context.ContextHelper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Puts items into the store's tables the way the README shows, for the routes that read them.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Stores a file (and the folders above it, and the repository's root folder) with its properties.
     */
    public static long putFile(String repo, String path, byte[] content, Map<String, String> props) throws Exception {
        TestServer.base();
        JdbcTemplate jdbc = ContextHelper.get().beanForType(JdbcTemplate.class);
        String[] names = path.split("/");
        long id = node(jdbc, repo, ".", ".", 0, 0, null, null, null);
        String parent = ".";
        for (int i = 0; i < names.length; i++) {
            boolean file = i == names.length - 1;
            id = file ? node(jdbc, repo, parent, names[i], i + 1, content.length, hash("SHA-1", content),
                    hash("MD5", content), hash("SHA-256", content)) : node(jdbc, repo, parent, names[i], i + 1, 0, null, null, null);
            parent = ".".equals(parent) ? names[i] : parent + "/" + names[i];
        }
        jdbc.update("insert into binaries (sha1, data) values (?, ?) on conflict do nothing", hash("SHA-1", content), content);
        for (Map.Entry<String, String> prop : props.entrySet()) {
            jdbc.update("insert into node_props (node_id, prop_key, prop_value) values (?, ?, ?)", id, prop.getKey(), prop.getValue());
        }
        return id;
    }

    private static long node(JdbcTemplate jdbc, String repo, String parent, String name, int depth, long length,
            String sha1, String md5, String sha256) {
        Long existing = jdbc.query("select node_id from nodes where repo = ? and node_path = ? and node_name = ?",
                rs -> rs.next() ? rs.getLong(1) : null, repo, parent, name);
        if (existing != null) {
            return existing;
        }
        long id = jdbc.queryForObject("select coalesce(max(node_id), 0) + 1 from nodes", Long.class);
        long now = System.currentTimeMillis();
        jdbc.update("insert into nodes (node_id, node_type, repo, node_path, node_name, depth, bin_length, modified, created,"
                + " sha1_actual, md5_actual, sha256) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, sha1 == null ? 0 : 1,
                repo, parent, name, depth, length, now, now, sha1, md5, sha256);
        return id;
    }

    private static String hash(String algorithm, byte[] content) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(content));
    }
}
