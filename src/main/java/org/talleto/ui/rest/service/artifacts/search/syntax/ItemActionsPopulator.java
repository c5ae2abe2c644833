/*
 * Returns the names of the actions available for a repository, folder or file, given its
 * repository type, package type and path.
 */
package org.talleto.ui.rest.service.artifacts.search.syntax;

import java.util.List;

public interface ItemActionsPopulator {
    List<String> populateForRepository(String repoType, String repoPkgType, String repoPath);

    List<String> populateForFolder(String repoType, String repoPkgType, String repoPath);

    List<String> populateForFile(String repoType, String repoPkgType, String repoPath);
}
