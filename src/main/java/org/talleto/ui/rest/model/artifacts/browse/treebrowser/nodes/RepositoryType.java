package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import java.util.Locale;

/**
 * The kinds of repositories the UI filters by. CACHED is the cache of a remote repository, which is what
 * search and browse show for it.
 */
public enum RepositoryType {
    LOCAL, REMOTE, CACHED, VIRTUAL, FEDERATED;

    // (sic) the name the callers use
    public String getTypeNameLoweCase() {
        return name().toLowerCase(Locale.ROOT);
    }
}
