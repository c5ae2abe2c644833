// Stand-in for the product core: what a user group shows of itself.
package org.talleto.security;

public interface UserGroupInfo {
    String getName();

    boolean isExternal();
}
