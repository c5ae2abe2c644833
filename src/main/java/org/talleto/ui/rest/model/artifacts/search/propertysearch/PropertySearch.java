package org.talleto.ui.rest.model.artifacts.search.propertysearch;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.rest.common.model.RestModel;

/**
 * A property search: every key must match one of its values (a value may hold * and ? wildcards), in the
 * selected repositories (all when none is selected).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PropertySearch implements RestModel {
    private List<PropertyKeyValues> propertyKeyValues = new ArrayList<>();
    private List<String> selectedRepositories = new ArrayList<>();

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class PropertyKeyValues {
        private String key;
        private List<String> values = new ArrayList<>();
    }
}
