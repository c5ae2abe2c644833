// Stand-in for the product core: metadata events; a migration runs while talleto.metadataMigrating is true.
package org.talleto.metadata.service;

import org.springframework.stereotype.Component;

@Component
public class MetadataEventServiceImpl implements MetadataEventService {

    @Override
    public boolean isMigrating() {
        return Boolean.getBoolean("talleto.metadataMigrating");
    }
}
