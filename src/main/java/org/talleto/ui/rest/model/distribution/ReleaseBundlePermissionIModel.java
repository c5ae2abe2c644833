package org.talleto.ui.rest.model.distribution;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.util.List;

import lombok.Data;

import org.talleto.bundle.BundleType;

/**
 * Lists start empty rather than null. bundleType alone may stay unset.
 */
@Data
public class ReleaseBundlePermissionIModel {

    //list of repository names
    private List<String> repositories = Lists.newArrayList();
    //list of include patterns
    private List<String> includePatterns = Lists.newArrayList();
    //list of exclude patterns
    private List<String> excludePatterns = Lists.newArrayList();
    //bundle type selection
    @Nullable
    private BundleType bundleType;
}
