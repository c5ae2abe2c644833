// Stand-in for the product core: the kind of a repository as the metrics tag it.
package org.talleto.common.repo;

public enum RepoType {
    LOCAL
}
