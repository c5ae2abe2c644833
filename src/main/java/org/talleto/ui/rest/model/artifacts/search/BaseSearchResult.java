package org.talleto.ui.rest.model.artifacts.search;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * One item found by a search: where it is (repoKey, relativePath, name) and when it last changed (epoch
 * milliseconds).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BaseSearchResult implements RestModel {
    private String repoKey;
    private String relativePath;
    private String name;
    private long lastModified;
}
