/*
 * An optional time window with two Long bounds, each written to JSON as a UTC date and read back
 * through custom converters. A bound counts as set only when it is non-null and greater than zero.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.talleto.api.util.LongFromDateDeserializer;
import org.talleto.api.util.LongToDateUtcSerializer;

public record DateRange(@JsonSerialize(using = LongToDateUtcSerializer.class)
                        @JsonDeserialize(using = LongFromDateDeserializer.class)
                        Long from, @JsonSerialize(using = LongToDateUtcSerializer.class)
                        @JsonDeserialize(using = LongFromDateDeserializer.class) Long to) {

    /**
     * True only when neither bound is set. For example, from 0 and to null gives true, while from
     * 0 and to 5 gives false.
     */
    public boolean isEmpty() {
        return !hasFrom() && !hasTo();
    }

    public boolean hasFrom() {
        return from != null && from > 0;
    }

    public boolean hasTo() {
        return to != null && to > 0;
    }

    /**
     * Repeats the component's converter annotations so the date conversion holds whether Jackson
     * binds through the getter or the constructor.
     */
    @Override
    @JsonSerialize(using = LongToDateUtcSerializer.class)
    @JsonDeserialize(using = LongFromDateDeserializer.class)
    public Long from() {
        return from;
    }

    @Override
    @JsonSerialize(using = LongToDateUtcSerializer.class)
    @JsonDeserialize(using = LongFromDateDeserializer.class)
    public Long to() {
        return to;
    }
}
