// Stand-in for the product core: the quick start (onboarding) addon.
package org.talleto.addon.onboarding;

public interface OnBoardingAddon {

    /**
     * Starts (or restarts) the quick start session of the repository, following the package to download and
     * the one to upload. False when neither is named.
     */
    boolean startOnBoardingTutorial(String repoKey, String downloadPackageName, String downloadVersion,
            String uploadPackageName, String uploadVersion) throws OnBoardingException;

    /** The state of the repository's session, or null when none was started. */
    OnBoardingStatus getOnBoardingStatus(String repoKey);

    /** Whether quick start supports the repository: it exists, and its package type and kind are supported. */
    boolean isSupported(String repoKey);
}
