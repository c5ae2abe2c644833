// Stand-in for the product core: an AQL items query (criteria joined by AND, includes), evaluated by AqlService.
package org.talleto.aql.api.internal;

import org.talleto.aql.model.AqlComparatorEnum;
import org.talleto.aql.model.AqlDomainEnum;
import org.talleto.aql.model.AqlPhysicalFieldEnum;
import org.talleto.aql.result.rows.AqlBaseFullRowImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AqlBase {
    private final AndClause criteria = new AndClause();
    private final List<AqlApiDynamicFieldsDomains.AqlApiField> includes = new ArrayList<>();
    private final List<String> includedProperties = new ArrayList<>();

    public AqlBase filter(Criterion criterion) {
        criteria.append(criterion);
        return this;
    }

    public AqlBase include(List<AqlApiDynamicFieldsDomains.AqlApiField> fields) {
        includes.addAll(fields);
        return this;
    }

    /** The values of these property keys come back as each row's property value. */
    public AqlBase includeProperties(List<String> keys) {
        includedProperties.addAll(keys);
        return this;
    }

    public List<String> getIncludedProperties() {
        return includedProperties;
    }

    public boolean matches(AqlBaseFullRowImpl row) {
        return criteria.matches(row);
    }

    /** The query as AQL text; indent is the number of spaces before it. */
    public String toNative(int indent) {
        String include = includes.isEmpty() && includedProperties.isEmpty() ? "" : ".include(" + includes.stream()
                .map(f -> "\"" + f.field().signature() + "\"").collect(Collectors.joining(",")) + (includes.isEmpty()
                || includedProperties.isEmpty() ? "" : ",") + includedProperties.stream().map(k -> "\"@" + k + "\"")
                .collect(Collectors.joining(",")) + ")";
        return " ".repeat(indent) + "items.find(" + criteria.toNative() + ")" + include;
    }

    public interface Criterion {
        boolean matches(AqlBaseFullRowImpl row);

        String toNative();
    }

    /** Matches when any member matches; an empty clause matches everything. */
    public static class OrClause implements Criterion {
        protected final List<Criterion> clauses = new ArrayList<>();

        public OrClause append(Criterion clause) {
            clauses.add(clause);
            return this;
        }

        public boolean isEmpty() {
            return clauses.isEmpty();
        }

        @Override
        public boolean matches(AqlBaseFullRowImpl row) {
            return clauses.isEmpty() || clauses.stream().anyMatch(c -> c.matches(row));
        }

        @Override
        public String toNative() {
            return "{\"" + operator() + "\":[" + clauses.stream().map(Criterion::toNative).collect(Collectors.joining(",")) + "]}";
        }

        protected String operator() {
            return "$or";
        }
    }

    public static class AndClause extends OrClause {
        @Override
        public boolean matches(AqlBaseFullRowImpl row) {
            return clauses.stream().allMatch(c -> c.matches(row));
        }

        @Override
        protected String operator() {
            return "$and";
        }
    }

    /** Matches items carrying the property key with a value that compares true. */
    public static class PropertyCriteriaClause implements Criterion {
        private final String key;
        private final AqlComparatorEnum comparator;
        private final String value;
        private final AqlDomainEnum[] subdomainPath;

        public PropertyCriteriaClause(String key, AqlComparatorEnum comparator, String value, AqlDomainEnum[] subdomainPath) {
            this.key = key;
            this.comparator = comparator;
            this.value = value;
            this.subdomainPath = subdomainPath;
        }

        @Override
        public boolean matches(AqlBaseFullRowImpl row) {
            return row.getProperties().get(key).stream().anyMatch(v -> comparator.test(v, value));
        }

        @Override
        public String toNative() {
            return "{\"@" + key + "\":{\"" + comparator.signature() + "\":\"" + value + "\"}}";
        }
    }

    /** Tests one field of the item (repo, path, name or type "file"/"folder"). */
    public static class CriteriaClause implements Criterion {
        private final AqlPhysicalFieldEnum field;
        private final AqlComparatorEnum comparator;
        private final String value;

        public CriteriaClause(AqlPhysicalFieldEnum field, AqlComparatorEnum comparator, String value) {
            this.field = field;
            this.comparator = comparator;
            this.value = value;
        }

        @Override
        public boolean matches(AqlBaseFullRowImpl row) {
            String stored = switch (field) {
                case itemRepo -> row.getRepo();
                case itemPath -> row.getPath();
                case itemName -> row.getName();
                case itemType -> row.getType();
                default -> null;
            };
            return comparator.test(stored, value);
        }

        @Override
        public String toNative() {
            return "{\"" + field.signature() + "\":{\"" + comparator.signature() + "\":\"" + value + "\"}}";
        }
    }
}
