/*
 * Abstract Spring component whose @Lookup methods Spring overrides to fetch the named service bean
 * from the context on each call. The two system-log services are prototype-scoped, so each call
 * returns a new instance. The other services are singleton components, so their methods return the
 * same shared bean every time. Callers should obtain services through these methods on each use
 * rather than caching them.
 */
package org.talleto.ui.rest.service.admin.advanced;

import org.talleto.ui.rest.service.admin.advanced.systemlogs.GetSystemLogConfigService;
import org.talleto.ui.rest.service.admin.advanced.systemlogs.GetSystemLogDataService;
import org.talleto.ui.rest.service.admin.advanced.configdescriptor.GetConfigDescriptorService;
import org.talleto.ui.rest.service.admin.advanced.configdescriptor.UpdateConfigDescriptorService;
import org.talleto.ui.rest.service.admin.advanced.replication.GetGlobalReplicationsConfigService;
import org.talleto.ui.rest.service.admin.advanced.replication.UpdateGlobalReplicationsConfigService;
import org.talleto.ui.rest.service.admin.advanced.securitydescriptor.GetSecurityDescriptorService;
import org.talleto.ui.rest.service.admin.advanced.securitydescriptor.UpdateSecurityDescriptorService;
import org.talleto.ui.rest.service.admin.advanced.storage.GetBinaryProvidersInfoService;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class AdvancedServiceFactory {

    /**
     * The log data service is prototype-scoped, so every call returns a fresh instance.
     */
    @Lookup
    public abstract GetSystemLogDataService getSystemLogData();

    @Lookup
    public abstract GetSystemLogConfigService getSystemLogConfig();

    @Lookup
    public abstract GetConfigDescriptorService getConfigDescriptorService();

    @Lookup
    public abstract UpdateConfigDescriptorService updateConfigDescriptorService();

    @Lookup
    public abstract GetSecurityDescriptorService getSecurityDescriptorService();

    @Lookup
    public abstract UpdateSecurityDescriptorService updateSecurityConfigService();

    @Lookup
    public abstract GetGlobalReplicationsConfigService getGlobalReplicationConfig();

    @Lookup
    public abstract UpdateGlobalReplicationsConfigService updateGlobalReplicationConfig();

    @Lookup
    public abstract GetBinaryProvidersInfoService getBinaryProvidersInfoService();
}
