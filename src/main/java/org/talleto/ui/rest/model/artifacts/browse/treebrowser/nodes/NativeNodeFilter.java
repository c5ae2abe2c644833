/*
 * Adds a repo path, request properties, checksum and root-filter-update flags, and a root nodes
 * filter result to ContinueIndexPage paging; Lombok's equals ignores the inherited fields.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

import org.talleto.api.repo.RootNodesFilterResult;
import org.talleto.md.Properties;
import org.talleto.repo.RepoPath;
import org.jfrog.commons.continues.ContinueIndexPage;

@Data
@EqualsAndHashCode(callSuper = false)
@Builder
public class NativeNodeFilter extends ContinueIndexPage {
    RepoPath repoPath;
    Properties requestProps;
    boolean updateRootNodesFilterFlag;
    boolean includeChecksums;
    RootNodesFilterResult rootNodesFilterResult;
}
