/*
 * Spring implements each abstract @Lookup method to fetch its service bean from the context on
 * every call. Prototype-scoped services such as GetBasicConfigService therefore come back as new
 * instances for each request.
 */
package org.talleto.ui.rest.service.general;

import org.talleto.ui.rest.service.subscriptions.GetBlockedUsages;
import org.talleto.ui.rest.service.subscriptions.GetUpgradeInfoService;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class GeneralServiceFactory {

    @Lookup
    public abstract GetMetadataMigrationStatusService getMetadataMigrationStatus();

    @Lookup
    public abstract GetUpgradeInfoService getUpgradeInfoService();

    @Lookup
    public abstract GetBlockedUsages getBlockedUsages();

    @Lookup
    public abstract GetBasicConfigService getBasicConfigService();
}
