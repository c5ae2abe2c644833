// Stand-in for the product core: named configuration documents in table configs.
package org.talleto.storage.fs.service;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import java.util.List;

@Component
public class ConfigsServiceImpl implements ConfigsService {
    private final JdbcTemplate jdbc;

    public ConfigsServiceImpl(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public boolean hasConfig(String name) {
        return getConfig(name) != null;
    }

    @Override
    public String getConfig(String name) {
        List<String> data = jdbc.queryForList("select data from configs where name = ?", String.class, name);
        return data.isEmpty() ? null : data.get(0);
    }

    @Override
    public void addOrUpdateConfig(String name, String data) {
        jdbc.update("insert into configs (name, data) values (?, ?) on conflict (name) do update set data = excluded.data",
                name, data);
    }
}
