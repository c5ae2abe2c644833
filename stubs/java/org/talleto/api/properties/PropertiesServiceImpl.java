// Stand-in for the product core: the properties service, reading node_props.
package org.talleto.api.properties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.md.Properties;
import org.talleto.repo.RepoPath;

@Component
public class PropertiesServiceImpl implements org.talleto.storage.fs.service.PropertiesService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Properties getProperties(RepoPath repoPath) {
        String path = StringUtils.strip(repoPath.getPath(), "/");
        String parent = path.contains("/") ? StringUtils.substringBeforeLast(path, "/") : ".";
        String name = path.isEmpty() ? "." : StringUtils.substringAfterLast("/" + path, "/");
        Properties properties = new Properties();
        jdbcTemplate.query("select p.prop_key, p.prop_value from node_props p join nodes n on n.node_id = p.node_id"
                        + " where n.repo = ? and n.node_path = ? and n.node_name = ?",
                rs -> {
                    properties.put(rs.getString(1), rs.getString(2));
                }, repoPath.getRepoKey(), parent, name);
        return properties;
    }
}
