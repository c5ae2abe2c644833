package org.talleto.ui.rest.model.onboarding;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Flags not set through the builder stay null, so each Boolean has three states: true, false or
 * unset.
 */
@Getter
@Setter
@Builder
@EqualsAndHashCode
@ToString
public class OnBoardingResponse {

    /**
     * Boolean to indicate if the request is authenticated
     */
    private Boolean isAuthenticated;

    /**
     * Boolean to indicate the onboarding package. True if the package got published
     */
    private Boolean isPublished;

    /**
     * Boolean to indicate the onboarding package. True if the package got downloaded
     */
    private Boolean isDownloaded;
}
