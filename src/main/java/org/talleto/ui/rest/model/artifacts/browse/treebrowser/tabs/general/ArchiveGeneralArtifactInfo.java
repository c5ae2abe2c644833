/*
 * Tags archive files with the JSON type name "archive" while reusing all file info fields. It
 * lists repoKey and path as fields to ignore under the "exclude fields" filter.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.tabs.general;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonTypeName;

import org.talleto.rest.common.service.IgnoreSpecialFields;

@JsonTypeName("archive")
@IgnoreSpecialFields(value = {"repoKey", "path"})
@JsonFilter("exclude fields")
public class ArchiveGeneralArtifactInfo extends FileGeneralArtifactInfo {
}
