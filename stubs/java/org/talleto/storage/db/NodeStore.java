// Stand-in for the product core: reads and writes items in the store's tables nodes, node_props and binaries.
package org.talleto.storage.db;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;
import org.talleto.fs.FileInfo;
import org.talleto.fs.FolderInfo;
import org.talleto.fs.ItemInfo;
import org.talleto.repo.RepoPathFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * A folder row has node_type 0, a file 1; node_path is "." directly under the repository root, and
 * the root itself is the row (node_path ".", node_name ".", depth 0).
 */
@Component
public class NodeStore {
    private static final String COLUMNS = "select node_id, node_type, repo, node_path, node_name, bin_length, modified,"
            + " created, sha1_actual from nodes ";
    private final JdbcTemplate jdbc;

    public NodeStore(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    /** The items right under the path ("" for the repository root), in no order. */
    public List<ItemInfo> children(String repo, String path) {
        return jdbc.query(COLUMNS + "where repo = ? and node_path = ? and node_name <> '.'", ROW, repo, parentColumn(path));
    }

    /** The items right under this path in every repository. */
    public List<ItemInfo> childrenInAllRepos(String path) {
        return jdbc.query(COLUMNS + "where node_path = ? and node_name <> '.'", ROW, parentColumn(path));
    }

    /** The item at the path ("" for the repository root), or null. */
    public ItemInfo item(String repo, String path) {
        String parent = path.isEmpty() ? "." : parentColumn(path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
        String name = path.isEmpty() ? "." : path.substring(path.lastIndexOf('/') + 1);
        return jdbc.query(COLUMNS + "where repo = ? and node_path = ? and node_name = ?", ROW, repo, parent, name)
                .stream().findFirst().orElse(null);
    }

    public byte[] content(String sha1) {
        return jdbc.query("select data from binaries where sha1 = ?", rs -> rs.next() ? rs.getBytes(1) : null, sha1);
    }

    /** Stores a file with its folders (and the repository root folder), replacing a file at the same path. */
    public synchronized long putFile(String repo, String path, byte[] content, Map<String, String> props) {
        String[] names = path.split("/");
        node(repo, ".", ".", 0, 0, null);
        String parent = ".";
        for (int i = 0; i < names.length - 1; i++) {
            node(repo, parent, names[i], i + 1, 0, null);
            parent = ".".equals(parent) ? names[i] : parent + "/" + names[i];
        }
        String sha1 = hash("SHA-1", content);
        jdbc.update("delete from node_props where node_id in (select node_id from nodes where repo = ? and node_path = ?"
                + " and node_name = ?)", repo, parent, names[names.length - 1]);
        jdbc.update("delete from nodes where repo = ? and node_path = ? and node_name = ?", repo, parent, names[names.length - 1]);
        long id = node(repo, parent, names[names.length - 1], names.length, content.length, content);
        jdbc.update("insert into binaries (sha1, data) values (?, ?) on conflict do nothing", sha1, content);
        props.forEach((k, v) -> jdbc.update("insert into node_props (node_id, prop_key, prop_value) values (?, ?, ?)", id, k, v));
        return id;
    }

    private long node(String repo, String parent, String name, int depth, long length, byte[] content) {
        Long existing = jdbc.query("select node_id from nodes where repo = ? and node_path = ? and node_name = ?",
                rs -> rs.next() ? rs.getLong(1) : null, repo, parent, name);
        if (existing != null) {
            return existing;
        }
        long id = jdbc.queryForObject("select coalesce(max(node_id), 0) + 1 from nodes", Long.class);
        long now = System.currentTimeMillis();
        jdbc.update("insert into nodes (node_id, node_type, repo, node_path, node_name, depth, bin_length, modified, created,"
                + " sha1_actual, md5_actual, sha256) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, content == null ? 0 : 1,
                repo, parent, name, depth, length, now, now, content == null ? null : hash("SHA-1", content),
                content == null ? null : hash("MD5", content), content == null ? null : hash("SHA-256", content));
        return id;
    }

    private static String parentColumn(String path) {
        return path == null || path.isEmpty() ? "." : path;
    }

    private static String hash(String algorithm, byte[] content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final RowMapper<ItemInfo> ROW = (rs, i) -> {
        String parent = rs.getString("node_path");
        String name = rs.getString("node_name");
        String path = ".".equals(name) ? "" : ".".equals(parent) ? name : parent + "/" + name;
        boolean file = rs.getInt("node_type") == 1;
        return file ? new FileInfo(RepoPathFactory.create(rs.getString("repo"), path), rs.getLong("node_id"),
                rs.getLong("created"), rs.getLong("modified"), rs.getLong("bin_length"), rs.getString("sha1_actual"))
                : new FolderInfo(RepoPathFactory.create(rs.getString("repo"), path, true), rs.getLong("node_id"),
                rs.getLong("created"), rs.getLong("modified"));
    };
}
