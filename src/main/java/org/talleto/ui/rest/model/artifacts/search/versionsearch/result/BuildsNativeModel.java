/*
 * A Lombok data bean that wraps a list of build models. The field initializer gives a new empty
 * list with the no-args constructor, and Jackson ignores the all-args constructor.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Aggregator for all {@link BuildNativeModel}
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor = @__({@JsonIgnore}))
public class BuildsNativeModel {
    private List<BuildNativeModel> results=Lists.newArrayList();
}
