/*
 * Adds action names to a TabsAndActions by turning its "repoKey/path" string into a RepoPath and
 * asking the authorization service about it. A repository gets only "Delete Content". Folders and
 * files get Copy, Move and Delete, and files also get Download, each behind its own permission
 * check. Actions are appended, so calling a populate method twice adds the same names again.
 */
package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions;

import org.talleto.api.security.AuthorizationService;
import org.talleto.repo.RepoPath;
import org.talleto.repo.RepoPathFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Adds to a TabsAndActions the actions the current user may take on its item, from the user's permissions on
 * the item's path.
 */
@Component
public class TreeNodeActionsPopulator {

    @Autowired
    private AuthorizationService authorizationService;

    public void populateForRepository(TabsAndActions tabsAndActions) {
        RepoPath repoPath = RepoPathFactory.create(tabsAndActions.getRepoPath());
        if (authorizationService.canManage(repoPath)) {
            tabsAndActions.getActions().add(new TabOrAction("Delete Content"));
        }
    }

    public void populateForFolder(TabsAndActions tabsAndActions) {
        populateForItem(tabsAndActions, false);
    }

    public void populateForFile(TabsAndActions tabsAndActions) {
        populateForItem(tabsAndActions, true);
    }

    private void populateForItem(TabsAndActions tabsAndActions, boolean file) {
        RepoPath repoPath = RepoPathFactory.create(tabsAndActions.getRepoPath());
        // The repoType is compared without regard to case, so both "remote" and "REMOTE" block
        // Move.
        boolean remote = "remote".equalsIgnoreCase(tabsAndActions.getRepoType());
        // The order of these checks sets the order of the list: Download, Copy, Move, Delete.
        if (file && authorizationService.canRead(repoPath)) {
            tabsAndActions.getActions().add(new TabOrAction("Download"));
        }
        if (authorizationService.canRead(repoPath)) {
            tabsAndActions.getActions().add(new TabOrAction("Copy"));
        }
        if (!remote && authorizationService.canDeploy(repoPath)) {
            tabsAndActions.getActions().add(new TabOrAction("Move"));
        }
        if (authorizationService.canManage(repoPath)) {
            tabsAndActions.getActions().add(new TabOrAction("Delete"));
        }
    }
}
