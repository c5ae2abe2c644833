/*
 * Spring overrides the @Lookup method to return a new prototype GetEventDomainsService on each
 * call.
 */
package org.talleto.ui.rest.service.jfevent;

import org.springframework.beans.factory.annotation.Lookup;
import org.springframework.stereotype.Component;

@Component
public abstract class JfEventServiceFactory {

    @Lookup
    public abstract GetEventDomainsService getDomainsList();
}
