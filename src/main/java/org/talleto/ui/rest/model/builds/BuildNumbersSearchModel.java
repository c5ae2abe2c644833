/*
 * Holds a list of build version strings; the list starts empty, not null.
 */
package org.talleto.ui.rest.model.builds;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;

import org.talleto.rest.common.model.BaseModel;

@Data
public class BuildNumbersSearchModel extends BaseModel {
    private List<String> versions = Lists.newArrayList();
}
