// Stand-in for the product core: a build permission target (build-info repos, build name patterns).
package org.talleto.security;

public class BuildPermissionTarget extends PermissionTarget {
}
