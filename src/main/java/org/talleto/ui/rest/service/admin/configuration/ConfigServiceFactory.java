/*
 * Hands out the admin configuration REST services through Spring lookup-method injection: the
 * container subclasses this abstract component and implements each abstract method to fetch the
 * bean of its return type from the application context on every call. A caller holds one factory
 * and asks it for a service when needed. A prototype-scoped bean would come back as a new instance
 * each time, while a singleton comes back shared. No state is kept here.
 */
package org.talleto.ui.rest.service.admin.configuration;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;
import org.talleto.ui.rest.service.admin.configuration.registerpro.GetLicenseKeyService;
import org.talleto.ui.rest.service.admin.configuration.registerpro.UpdateLicenseKeyService;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.DiscoverMirrorBaseUrlAndRepos;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.DiscoverMirrorRepos;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.GetFederatedBuildInfoDetailsService;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.MigrateLocalToFederatedRepository;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.UpdateFederationPriorityService;
import org.talleto.ui.rest.service.admin.configuration.repositories.util.ValidateFederatedRepoMirrorsService;
import org.talleto.ui.rest.service.admin.configuration.servers.GetServersStatusService;
import org.talleto.ui.rest.service.admin.configuration.servers.RemoveServerService;
import org.talleto.ui.rest.service.admin.configuration.trashcan.GetDisableTrashcanStrategyService;

@Component
public abstract class ConfigServiceFactory {

    /**
     * With no bean name given to the annotation, the return type alone selects the bean, so method
     * names can change without affecting which service is returned; two beans of one type would
     * make the lookup fail.
     */
    @Lookup
    public abstract GetLicenseKeyService getLicenseKeyService();

    @Lookup
    public abstract UpdateLicenseKeyService updateLicenseKeyService();

    @Lookup
    public abstract ValidateFederatedRepoMirrorsService validateFederatedRepoMirrors();

    @Lookup
    public abstract DiscoverMirrorRepos discoverMirrorRepos();

    @Lookup
    public abstract DiscoverMirrorBaseUrlAndRepos discoverMirrorBaseUrlAndRepos();

    @Lookup
    public abstract MigrateLocalToFederatedRepository migrateLocalToFederatedRepository();

    @Lookup
    public abstract GetFederatedBuildInfoDetailsService getFederatedActivatedBuildInfo();

    @Lookup
    public abstract UpdateFederationPriorityService updateFederationPriority();

    @Lookup
    public abstract GetServersStatusService getServersStatus();

    @Lookup
    public abstract RemoveServerService removeServer();

    @Lookup
    public abstract GetDisableTrashcanStrategyService getDisableTrashcanStrategy();
}
