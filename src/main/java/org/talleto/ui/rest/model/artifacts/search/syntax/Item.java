/*
 * One search hit: repository and path details, display text, download URL, size, modified and
 * created times, item type and a list of action names. The two times are Long values that Jackson
 * writes as UTC dates and reads back through custom converters.
 */
package org.talleto.ui.rest.model.artifacts.search.syntax;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.talleto.api.util.LongFromDateDeserializer;
import org.talleto.api.util.LongToDateUtcSerializer;

public record Item(String repoKey,
                   String path,
                   String text,
                   String repoPkgType,
                   String repoType,
                   String downloadUrl,
                   String fullPath,
                   long size,
                   @JsonSerialize(using = LongToDateUtcSerializer.class)
                   @JsonDeserialize(using = LongFromDateDeserializer.class)
                   Long modified,
                   @JsonSerialize(using = LongToDateUtcSerializer.class)
                   @JsonDeserialize(using = LongFromDateDeserializer.class)
                   Long created,
                   Type itemType,
                   List<String> actions) {

    /**
     * The accessor carries the same converters as the component, so the date format applies on
     * both serialization and deserialization.
     */
    @Override
    @JsonSerialize(using = LongToDateUtcSerializer.class)
    @JsonDeserialize(using = LongFromDateDeserializer.class)
    public Long modified() {
        return modified;
    }

    /**
     * Mirrors the modified accessor so that created gets the same UTC date conversion.
     */
    @Override
    @JsonSerialize(using = LongToDateUtcSerializer.class)
    @JsonDeserialize(using = LongFromDateDeserializer.class)
    public Long created() {
        return created;
    }
}
