// Stand-in for the product core: the configuration of a repository that stores artifacts itself.
package org.talleto.model;

public interface RealRepoConfig extends RepoConfig {
}
