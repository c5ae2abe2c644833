package org.talleto.ui.rest.model.onboarding;

import lombok.Getter;
import lombok.Setter;

/**
 * Every field stays null until its setter is called, so code that reads these values must handle
 * missing ones.
 */
@Getter
@Setter
public class OnBoardingParams {

    /**
     * repo key of the repository to onboard.
     */
    private String repoKey;
    /**
     * The key/name of the package to download
     */
    private String downloadPackageName;
    /**
     * The version of the package to download
     */
    private String downloadVersion;
    /**
     * The key/name of the package to upload (deploy)
     */
    private String uploadPackageName;
    /**
     * The version of the package to upload (deploy)
     */
    private String uploadVersion;
}
