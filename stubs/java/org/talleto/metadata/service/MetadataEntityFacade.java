// Stand-in for the product core: package metadata of stored files.
package org.talleto.metadata.service;

import org.talleto.storage.db.event.service.metadata.model.MutableMetadataEntityBOM;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface MetadataEntityFacade {

    /** The package metadata of the stored item, if any is kept for it. */
    Optional<MutableMetadataEntityBOM> createMutableMetadataEntityBOM(Object info, Map<String, List<String>> properties,
            Object context);
}
