// Stand-in for the product core: the actions a permission target grants.
package org.talleto.security;

public enum ArtifactoryPermission {
    READ, DEPLOY, DELETE, ANNOTATE, MANAGE
}
