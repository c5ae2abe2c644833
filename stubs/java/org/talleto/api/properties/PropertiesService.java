// Stand-in for the product core: reads the properties stored on items.
package org.talleto.api.properties;

import org.talleto.md.Properties;
import org.talleto.repo.RepoPath;

public interface PropertiesService {

    /** The item's properties; empty when the item has none or does not exist. */
    Properties getProperties(RepoPath repoPath);
}
