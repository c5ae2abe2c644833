// Stand-in for the product core: the event table repo key migration; finished unless talleto.eventTableRepoKeyMigrationFinished is false.
package org.talleto.event.migration;

import org.springframework.stereotype.Component;

@Component
public class EventTableRepoKeyMigrationImpl {

    public boolean getIfEventTableRepoKeyMigrationFinished() {
        return !"false".equals(System.getProperty("talleto.eventTableRepoKeyMigrationFinished"));
    }
}
