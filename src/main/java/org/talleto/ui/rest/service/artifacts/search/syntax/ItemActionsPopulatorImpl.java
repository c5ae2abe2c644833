/*
 * Adapts the tree browser's TreeNodeActionsPopulator for search results. Each public method builds
 * a fresh TabsAndActions holder from the repository type, package type and path, lets the matching
 * populator method fill it, and returns only the action names. The populator comes in through the
 * Lombok-generated constructor, and no state is kept between calls.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.List;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import org.talleto.descriptor.repo.RepoType;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions.TabOrAction;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions.TabsAndActions;
import org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes.actions.TreeNodeActionsPopulator;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ItemActionsPopulatorImpl implements ItemActionsPopulator {
    private final TreeNodeActionsPopulator actionsPopulator;

    @Override
    public List<String> populateForRepository(String repoType, String repoPkgType, String repoPath) {
        return populate(repoType, repoPkgType, repoPath, actionsPopulator::populateForRepository);
    }

    @Override
    public List<String> populateForFolder(String repoType, String repoPkgType, String repoPath) {
        return populate(repoType, repoPkgType, repoPath, actionsPopulator::populateForFolder);
    }

    @Override
    public List<String> populateForFile(String repoType, String repoPkgType, String repoPath) {
        return populate(repoType, repoPkgType, repoPath, actionsPopulator::populateForFile);
    }

    /**
     * Shared by all three entry points, which differ only in the populator method passed as
     * populationStrategy.
     */
    private List<String> populate(String repoType, String repoPkgType, String repoPath,
                                  Consumer<TabsAndActions> populationStrategy) {
        TabsAndActions tabsAndActions = new TabsAndActions();

        tabsAndActions.setRepoType(repoType);
        // The package type string is converted with RepoType.fromString before being stored, while
        // the repository type and path are stored as given.
        tabsAndActions.setRepoPkgType(RepoType.fromString(repoPkgType));
        tabsAndActions.setRepoPath(repoPath);

        // The populator fills the holder in place, so actions are read only after this call
        // returns.
        populationStrategy.accept(tabsAndActions);

        // Tabs and every other field of the holder are discarded; callers receive action names in
        // the order the populator added them.
        return tabsAndActions.getActions().stream()
                .map(TabOrAction::getName)
                .toList();
    }
}
