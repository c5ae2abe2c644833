/*
 * Accumulates SQL fragments in order and exposes them as one template plus a flat parameter list
 * whose order follows the placeholders in that template.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PreparedQuery {

    private final List<SqlFragment> fragments = new ArrayList<>();

    /**
     * Plain strings are added even when blank; only the SqlFragment overload drops empty
     * fragments.
     */
    public void add(String fragment) {
        fragments.add(SqlFragment.of(fragment));
    }

    public void add(SqlFragment fragment) {
        if (!fragment.isEmpty()) {
            fragments.add(fragment);
        }
    }

    public void addAll(List<SqlFragment> fragments) {
        fragments.forEach(this::add);
    }

    /**
     * Fragments are joined with CRLF, so each one sits on its own line of the final SQL.
     */
    public String getTemplate() {
        return fragments
                .stream()
                .map(SqlFragment::template)
                .collect(Collectors.joining("\r\n"));
    }

    public List<Object> getParams() {
        return fragments
                .stream()
                .flatMap(f -> f.params().stream())
                .toList();
    }
}
