/*
 * Immutable record of where a build item came from: build name and number, repository, start time,
 * module name and type, and source type. Jackson reads it through the Lombok builder.
 */
package org.talleto.ui.rest.model.builds.content;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
@JsonDeserialize(builder = BuildSourceModel.BuildSourceModelBuilder.class)
public class BuildSourceModel {
    private final String buildName;
    private final String buildNumber;
    private final String buildRepository;
    /**
     * The start time is a plain string, so no date parsing or format check happens here.
     */
    private final String buildStarted;
    private final String moduleName;
    private final String moduleType;
    private final String sourceType;


    /**
     * With no prefix, Jackson calls builder methods named like the JSON properties, such as
     * buildName(...).
     */
    @JsonPOJOBuilder(withPrefix="")
    public static class BuildSourceModelBuilder {}
}
