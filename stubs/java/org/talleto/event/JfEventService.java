// Stand-in for the product core: the event subsystem (its domains).
package org.talleto.event;

import java.util.List;

public interface JfEventService {

    /** The names of the domains that events are raised in. */
    List<String> getDomains();
}
