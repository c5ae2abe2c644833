// Stand-in for the product core: the kind-specific part of a repository configuration.
package org.talleto.model;

public interface RepoTypeConfig {
}
