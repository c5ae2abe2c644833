/*
 * Carries one version's runtime and development dependencies as NpmDependency lists; the no-arg
 * constructor starts both as empty mutable lists, while the all-args constructor takes them as
 * given.
 */
package org.talleto.ui.rest.model.artifacts.search.versionsearch.result;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.addon.npm.NpmDependency;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VersionNativeDependenciesModel {
    private List<NpmDependency> dependencies = Lists.newArrayList();
    private List<NpmDependency> devDependencies = Lists.newArrayList();
}
