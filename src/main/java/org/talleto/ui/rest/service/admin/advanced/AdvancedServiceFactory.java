package org.talleto.ui.rest.service.admin.advanced;

import org.talleto.ui.rest.service.admin.advanced.systemlogs.GetSystemLogConfigService;
import org.talleto.ui.rest.service.admin.advanced.systemlogs.GetSystemLogDataService;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class AdvancedServiceFactory {

    @Lookup
    public abstract GetSystemLogDataService getSystemLogData();

    @Lookup
    public abstract GetSystemLogConfigService getSystemLogConfig();
}
