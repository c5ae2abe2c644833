// Stand-in for the product core: the metadata event service.
package org.talleto.metadata.service;

public interface MetadataEventService {

    boolean isMigrating();
}
