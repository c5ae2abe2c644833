// Stand-in for the product core: the lists of repositories a virtual repository's screen shows, by kind.
package org.talleto.ph;

public enum RepoListType {
    LOCAL, REMOTE, VIRTUAL, FEDERATED
}
