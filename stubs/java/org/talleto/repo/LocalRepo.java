// Stand-in for the product core: a live local-storage repository (local, federated or remote cache).
package org.talleto.repo;

import org.springframework.jdbc.core.JdbcTemplate;
import org.talleto.api.context.ContextHelper;
import org.talleto.descriptor.repo.LocalRepoDescriptor;
import org.talleto.model.LocalConfig;
import org.talleto.model.RepoConfig;
import org.talleto.sapi.fs.VfsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRepo<T extends LocalRepoDescriptor, C extends LocalConfig> implements RealRepo<T, C> {
    private final T descriptor;

    public LocalRepo(T descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public T getDescriptor() {
        return descriptor;
    }

    public boolean isCache() {
        return descriptor.isCache();
    }

    /** The item stored at the path in this repository (its nodes row and properties), or null. */
    public VfsItem<Map<String, Object>> getImmutableFsItem(RepoPath repoPath) {
        var jdbc = ContextHelper.get().beanForType(JdbcTemplate.class);
        String path = repoPath.getPath();
        int slash = path.lastIndexOf('/');
        var rows = jdbc.queryForList("select * from nodes where repo = ? and node_path = ? and node_name = ?", getKey(),
                slash < 0 ? "." : path.substring(0, slash), path.isEmpty() ? "." : path.substring(slash + 1));
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, List<String>> properties = new HashMap<>();
        jdbc.query("select prop_key, prop_value from node_props where node_id = ?", rs -> {
            properties.computeIfAbsent(rs.getString(1), k -> new ArrayList<>()).add(rs.getString(2));
        }, rows.get(0).get("node_id"));
        return new VfsItem<>(rows.get(0), properties);
    }

    @SuppressWarnings("unchecked")
    public C getRepoConfig() {
        return (C) RepoConfig.of(descriptor);
    }
}
