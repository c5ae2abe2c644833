package org.talleto.ui.rest.model.builds.content;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Value;

/**
 * One package a build produced. A package with metadata carries its id and version; a file without
 * any carries its download path instead.
 */
@Value
@Builder
@JsonDeserialize(builder = BuildReleasableModel.BuildReleasableModelBuilder.class)
public class BuildReleasableModel {
    private final String packageType;
    private final String packageId;
    private final String name;
    private final String version;
    private final String downloadPath;
    private final BuildSourceModel source;

    @JsonPOJOBuilder(withPrefix="")
    public static class BuildReleasableModelBuilder {}
}
