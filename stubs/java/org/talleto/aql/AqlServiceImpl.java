// Stand-in for the product core: evaluates AQL items queries over nodes and node_props.
package org.talleto.aql;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.talleto.aql.api.internal.AqlBase;
import org.talleto.aql.result.AqlLazyResult;
import org.talleto.aql.result.rows.AqlBaseFullRowImpl;
import org.talleto.aql.result.rows.AqlItem;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class AqlServiceImpl implements AqlService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public AqlLazyResult<AqlItem> executeQueryLazy(AqlBase query) {
        Map<Long, AqlBaseFullRowImpl> rows = new LinkedHashMap<>();
        jdbcTemplate.query("select node_id, repo, node_path, node_name, node_type, modified from nodes where depth > 0"
                + " order by node_id", rs -> {
            rows.put(rs.getLong(1), new AqlBaseFullRowImpl(rs.getString(2), rs.getString(3), rs.getString(4),
                    rs.getInt(5) == 1 ? "file" : "folder", new Date(rs.getLong(6))));
        });
        jdbcTemplate.query("select node_id, prop_key, prop_value from node_props", rs -> {
            AqlBaseFullRowImpl row = rows.get(rs.getLong(1));
            if (row != null) {
                row.getProperties().put(rs.getString(2), rs.getString(3));
            }
        });
        return new AqlLazyResult<>(rows.values().stream().filter(query::matches).map(row -> {
            row.setPropVal(query.getIncludedProperties().stream().flatMap(k -> row.getProperties().get(k).stream())
                    .collect(Collectors.joining(",")));
            return (AqlItem) row;
        }).iterator());
    }
}
