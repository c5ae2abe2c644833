// Stand-in for the product core: the event subsystem, whose domains are the kinds of items it raises events on.
package org.talleto.event;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class JfEventServiceImpl implements JfEventService {

    /** The kinds of items that events are raised on. */
    enum Domain { artifact, artifact_property, build, release_bundle, user }

    @Override
    public List<String> getDomains() {
        return Arrays.stream(Domain.values()).map(Enum::name).toList();
    }
}
