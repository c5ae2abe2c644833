/*
 * Spring implements each @Lookup method to fetch the named quick start service from the context on
 * each call. Whether that gives a new instance follows each bean's scope.
 */
package org.talleto.ui.rest.service.onboarding;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class OnboardingServiceFactory {

    @Lookup
    public abstract StartQuickstartSessionService getStartQuickstartSessionService();

    @Lookup
    public abstract QuickstartStatusService getQuickstartStatusService();

    @Lookup
    public abstract QuickstartSupportedService getQuickstartSupportedService();

    @Lookup
    public abstract QuickstartSupportedBatchService getQuickstartSupportedBatchService();
}
