/*
 * Immutable result holding releasable items plus a total count, built with Lombok's builder, which
 * Jackson also uses to deserialize it.
 */
package org.talleto.ui.rest.model.builds.content;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
@JsonDeserialize(builder = BuildContentResponse.BuildContentResponseBuilder.class)
public class BuildContentResponse {
    private final List<BuildReleasableModel> releasables;
    private final long total;

    /**
     * An empty prefix lets Jackson match builder methods named exactly like the fields, such as
     * total(...).
     */
    @JsonPOJOBuilder(withPrefix="")
    public static class BuildContentResponseBuilder {}
}
