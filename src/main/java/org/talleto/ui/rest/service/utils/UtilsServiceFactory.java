/*
 * Hands out the utility REST services through Spring method injection: Spring subclasses this
 * abstract component and overrides each @Lookup method to fetch the matching bean from the
 * container on every call.
 */
package org.talleto.ui.rest.service.utils;

import org.talleto.ui.rest.service.utils.cron.GetCronNextTimeService;
import org.talleto.ui.rest.service.utils.predefinevalues.GetPreDefineValuesService;
import org.talleto.ui.rest.service.utils.propertyset.GetRepoPropertySetService;
import org.talleto.ui.rest.service.utils.repositories.AutoCompleteRepositoriesServiceImpl;
import org.talleto.ui.rest.service.utils.repositories.GetAllRepositoriesPagedService;
import org.talleto.ui.rest.service.utils.repositories.GetAllRepositoriesService;
import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class UtilsServiceFactory {

    /**
     * Because the bean is looked up on each call, a prototype-scoped service yields a fresh
     * instance each time, while a singleton comes back as the same one.
     */
    @Lookup
    public abstract GetCronNextTimeService getGetCronNextTimeService();

    @Lookup
    public abstract GetAllRepositoriesService getGetAllRepositoriesService();

    @Lookup
    public abstract GetAllRepositoriesPagedService getAllRepositoriesPagedService();

    @Lookup
    public abstract AutoCompleteRepositoriesServiceImpl getAutoCompleteRepositoriesService();

    @Lookup
    public abstract GetRepoPropertySetService getGetRepoPropertySetService();

    @Lookup
    public abstract GetPreDefineValuesService getGetPreDefineValuesService();
}
