// Stand-in for the product core: package metadata; the store keeps none, so no item has any.
package org.talleto.metadata.service;

import org.springframework.stereotype.Component;
import org.talleto.storage.db.event.service.metadata.model.MutableMetadataEntityBOM;

import java.util.List;
import java.util.Map;
import java.util.Optional;

@Component
public class MetadataEntityFacadeImpl implements MetadataEntityFacade {

    @Override
    public Optional<MutableMetadataEntityBOM> createMutableMetadataEntityBOM(Object info,
            Map<String, List<String>> properties, Object context) {
        return Optional.empty();
    }
}
