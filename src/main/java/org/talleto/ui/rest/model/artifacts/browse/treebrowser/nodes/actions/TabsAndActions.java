package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.talleto.descriptor.repo.RepoType;

/**
 * The item the tabs and actions are populated for (repository type, package type, "repoKey/path"), and the
 * tabs and actions found for it.
 */
@Data
public class TabsAndActions {
    private String repoType;
    private RepoType repoPkgType;
    private String repoPath;
    private List<TabOrAction> tabs = new ArrayList<>();
    private List<TabOrAction> actions = new ArrayList<>();
}
