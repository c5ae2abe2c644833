/*
 * Pairs SQL template text with the ordered parameters for its placeholders, and combines fragments
 * while keeping the two aligned. join concatenates templates with a delimiter, list builds a
 * comma-separated placeholder list, and formatted splices templates into a format string. Each
 * combinator concatenates parameters in fragment order, so values stay in step with their
 * placeholders.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public record SqlFragment(String template, List<Object> params) {
    public static final SqlFragment EMPTY = SqlFragment.of("");

    public boolean isEmpty() {
        // Empty only when the template is blank and there are no parameters, so a whitespace-only
        // template that still carries values is kept.
        return StringUtils.isBlank(template())
                && params().isEmpty();
    }

    public boolean isNotEmpty() {
        return !this.isEmpty();
    }

    public static SqlFragment of(String template, List<Object> params) {
        return new SqlFragment(template, params);
    }

    public static SqlFragment of(String sql) {
        return new SqlFragment(sql, List.of());
    }

    /**
     * Repeats part once per parameter; params [a, b] with part "?" and delimiter ", " give
     * template "?, ?" with params [a, b].
     */
    public static SqlFragment join(List<Object> params, String part, String delimiter) {
        if (params.isEmpty()) {
            return EMPTY;
        }

        List<SqlFragment> fragments = params.stream()
                .map(p -> new SqlFragment(part, List.of(p)))
                .toList();

        return join(fragments, delimiter);
    }

    public static SqlFragment join(List<SqlFragment> fragments, String delimiter) {
        if (fragments.isEmpty()) {
            return EMPTY;
        }

        String template = fragments
                .stream()
                .map(f -> f.template)
                .collect(Collectors.joining(delimiter));

        List<Object> params = fragments
                .stream()
                .flatMap(f -> f.params().stream())
                .toList();

        return new SqlFragment(template, params);
    }

    public static SqlFragment list(List<Object> params) {
        return join(params, "?", ", ");
    }

    /**
     * A null format yields EMPTY, and a null or empty list returns the format unchanged; otherwise
     * each %s receives one fragment's template in order, so "and %s" with "x = ?" gives "and x =
     * ?".
     */
    public static SqlFragment formatted(String format, List<SqlFragment> fragments) {
        if (format == null) {
            return EMPTY;
        }

        if (fragments == null || fragments.isEmpty()) {
            return of(format);
        }

        List<String> templates = fragments
                .stream()
                .map(SqlFragment::template)
                .toList();

        String template = format.formatted(templates.toArray());

        List<Object> params = fragments
                .stream()
                .flatMap(f -> f.params().stream())
                .toList();

        return new SqlFragment(template, params);
    }
}
