// Stand-in for the product core: who the current caller is and what the security settings say.
package org.talleto.api.security;

import org.springframework.security.core.Authentication;

public interface SecurityService {
    boolean isAdmin();

    boolean isAnonymous();

    /** The current user's name ("anonymous" when no one is logged in). */
    String currentUsername();

    boolean isAnonAccessEnabled();

    /** Reads the "basic auth was forced back on" flag and clears it. */
    boolean getAndResetForceEnabledBasicAuth();

    boolean isAnyProjectAdmin();

    boolean isProjectAdmin(String projectKey);

    /** An admin, or a user granted MANAGE by some permission target. */
    boolean isResourceManager();

    /** Whether the profile must be unlocked with the password for this login realm. */
    boolean requireProfileUnlock(String realm, String oauthProviderName);

    /** Checks the password; null on bad credentials, else an authentication with roles admin+user or user. */
    Authentication authenticate(String username, String password);
}
