/*
 * Immutable value, made through a builder, holding the build identity plus paging, search and
 * ordering options for a content query.
 */
package org.talleto.ui.rest.service.builds.buildcontent;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class BuildContentFilter {
    String buildName;
    String buildNumber;
    String buildStarted;
    String buildRepo;
    int offset;
    int limit;
    String searchTerm;
    String orderBy;
    boolean orderAsc;
}
