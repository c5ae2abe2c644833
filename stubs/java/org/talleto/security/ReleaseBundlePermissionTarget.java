// Stand-in for the product core: a release bundle permission target.
package org.talleto.security;

public class ReleaseBundlePermissionTarget extends PermissionTarget {
}
