// Stand-in for the product core: the npm addon, reading the stored package archive itself.
package org.talleto.addon.npm;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

@Component
public class NpmAddonImpl implements NpmAddon {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String getReadme(String path) {
        RepoPath repoPath = RepoPathFactory.create(path);
        String relPath = StringUtils.strip(repoPath.getPath(), "/");
        List<byte[]> data = jdbcTemplate.query("select b.data from nodes n join binaries b on b.sha1 = n.sha1_actual"
                        + " where n.repo = ? and n.node_path = ? and n.node_name = ?", (rs, i) -> rs.getBytes(1),
                repoPath.getRepoKey(), relPath.contains("/") ? StringUtils.substringBeforeLast(relPath, "/") : ".",
                StringUtils.substringAfterLast("/" + relPath, "/"));
        if (data.isEmpty()) {
            return "";
        }
        // A .tgz is a gzipped tar: 512-byte headers (name at 0, octal size at 124), each followed by its padded data.
        try (DataInputStream tar = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(data.get(0))))) {
            byte[] header = new byte[512];
            while (true) {
                tar.readFully(header);
                String name = new String(header, 0, 100, StandardCharsets.UTF_8).trim().replace("\0", "");
                if (name.isEmpty()) {
                    return "";
                }
                int size = Integer.parseInt(new String(header, 124, 12, StandardCharsets.US_ASCII).replace("\0", "").trim(), 8);
                byte[] content = new byte[(size + 511) / 512 * 512];
                tar.readFully(content);
                if (StringUtils.countMatches(name, '/') == 1 && StringUtils.startsWithIgnoreCase(
                        StringUtils.substringAfter(name, "/"), "readme")) {
                    return new String(content, 0, size, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
