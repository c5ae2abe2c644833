/*
 * Request body holding only a list of repository names, empty by default.
 */
package org.talleto.ui.rest.model.distribution;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;

@Data
public class ReleaseBundleReposIModel {

    private List<String> repositories = Lists.newArrayList();

}
