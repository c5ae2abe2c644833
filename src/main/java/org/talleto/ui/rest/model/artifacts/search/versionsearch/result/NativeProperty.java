package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One property of a package version, with its values.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NativeProperty {
    private String key;
    private Set<String> values;
}
