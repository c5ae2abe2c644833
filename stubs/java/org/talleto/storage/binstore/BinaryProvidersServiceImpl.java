// Stand-in for the product core: one binary provider, the binaries table of the database.
package org.talleto.storage.binstore;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class BinaryProvidersServiceImpl implements BinaryProvidersService {
    private final JdbcTemplate jdbc;

    public BinaryProvidersServiceImpl(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public BinaryProviderInfo getBinaryProvidersInfo() {
        return jdbc.queryForObject("select count(*), coalesce(sum(length(data)), 0) from binaries",
                (rs, row) -> new BinaryProviderInfo("database", "blob", rs.getLong(1), rs.getLong(2), List.of()));
    }
}
